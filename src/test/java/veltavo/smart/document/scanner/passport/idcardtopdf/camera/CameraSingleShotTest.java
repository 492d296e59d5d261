/*
 * Follows one photo through the whole single-shot chain and checks two ways a shot can fail.
 * Robolectric records started activities without launching them, so each screen is built by hand
 * from the intent its predecessor asked for. Results are then fed back with receiveResult to check
 * that RESULT_OK closes the cropper and then the camera. Smart crop is switched on so the cropper
 * finds the drawn page itself, and a real JPEG is ready as the picture a shot hands over. The
 * failure cases clear that picture or block the file it is saved to, and expect no crop screen to
 * be requested.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veltavo.smart.document.scanner.passport.idcardtopdf.camera.CameraTestKit.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.android.cameraview.CameraView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.cropper.CropperActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.cropper.CropperFragment;
import veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocChildrenActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.preferences.AppPreferences;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.FilterActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;

/** Job 1: one shot goes camera → crop → filter → document page, and RESULT_OK closes the chain. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraSingleShotTest {
    /**
     * Holds page.jpg for the whole test; it is deleted only after tearDown has cleared the
     * property pointing at it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Duration frameDelay;
    /**
     * The generated photo, kept so the saved shot can be compared with it byte for byte.
     */
    private File photo;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The camera screen's package check ends the process once the main looper's clock has moved
        // 100 ms; each frame drawn would move it by the frame delay, so frames are drawn without one.
        frameDelay = ShadowChoreographer.getFrameDelay();
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With smart crop on, the cropper places its points on the detected page, which the main
        // test waits for before pressing "Next".
        AppPreferences.getInstance().putBoolean("open_smart_crop", true);
        photo = CameraTestKit.writeDocumentJpeg(tmp.newFile("page.jpg"));
        System.setProperty(CameraView.PICTURE_PROPERTY, photo.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty(CameraView.PICTURE_PROPERTY);
        ShadowChoreographer.setFrameDelay(frameDelay);
        // Undoes the IO scheduler swap made by aPictureThatCannotBeWrittenIsNotCropped, which
        // would otherwise stay in force for later tests in the same JVM.
        RxJavaPlugins.reset();
    }

    @Test
    public void singleShotIsCroppedFilteredAndStoredAsANewDocument() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra("orgin_from_main", true);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, start).setup().get();
        ShadowActivity cameraShadow = shadowOf(camera);
        camera.findViewById(R.id.take_picture).performClick();
        // The main looper is run until the camera has asked for the cropper; the request is then
        // taken off the queue.
        waitFor(() -> cameraShadow.peekNextStartedActivityForResult() != null);

        Intent toCrop = cameraShadow.getNextStartedActivityForResult().intent;
        assertEquals(CropperActivity.class.getName(), toCrop.getComponent().getClassName());
        assertTrue(toCrop.getBooleanExtra("single_mode", false));
        Doc doc = toCrop.getParcelableExtra("doc");
        File origin = new File(doc.originPath);
        assertEquals(FileUtils.getCameraDir(), origin.getParentFile());
        assertTrue(origin.getName().matches("single_pic_\\d+\\.jpg"));
        // The shot is the handed-over picture copied unchanged into the camera folder under a
        // single_pic_ name, and its folderName starting "doc " marks a new document.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(origin.toPath()));
        assertTrue(doc.folderName.startsWith("doc "));

        // Built from the camera's own request, so the cropper sees exactly the extras the camera
        // sent.
        CropperActivity cropper = Robolectric.buildActivity(CropperActivity.class, toCrop).setup().get();
        CropperFragment fragment = (CropperFragment) cropper.getSupportFragmentManager().findFragmentById(R.id.filter_content);
        // Waiting for isCropAdjusted as well as the points makes "Next" crop the detected page and
        // not the whole picture.
        waitFor(() -> fragment.mCropView.getCropPoints() != null && fragment.mCropView.isCropAdjusted());
        CameraTestKit.clickTitleMenu(cropper, 0); // "Next"
        ShadowActivity cropperShadow = shadowOf(cropper);
        waitFor(() -> cropperShadow.peekNextStartedActivityForResult() != null);

        Intent toFilter = cropperShadow.getNextStartedActivityForResult().intent;
        assertEquals(FilterActivity.class.getName(), toFilter.getComponent().getClassName());
        Doc cropped = toFilter.getParcelableExtra("doc");
        // The crop file sits beside the shot, named crop_ plus the shot's name, e.g.
        // crop_single_pic_123.jpg.
        assertEquals(new File(FileUtils.getCameraDir(), "crop_" + origin.getName()).getPath(), cropped.cropPath);
        Bitmap page = BitmapFactory.decodeFile(cropped.cropPath);
        // PAGE's top and bottom sides are about 392 and 462 pixels long, averaging 427, and its
        // left and right sides about 521 and 601, averaging 561; these ranges bracket that upright
        // size.
        assertTrue(page.getWidth() > 400 && page.getWidth() < 450 && page.getHeight() > 540 && page.getHeight() < 580);

        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, toFilter).setup().get();
        ShadowActivity filterShadow = shadowOf(filter);
        RecyclerView palette = filter.findViewById(R.id.palette_recycler_view);
        // Waiting for all seven palette entries keeps OK from being pressed while the filter
        // screen is still loading.
        waitFor(() -> palette.getAdapter() != null && palette.getAdapter().getItemCount() == 7);
        CameraTestKit.clickTitleMenu(filter, 0); // OK
        waitFor(filter::isFinishing);
        assertEquals(Activity.RESULT_OK, filterShadow.getResultCode());
        Intent toChildren = filterShadow.getNextStartedActivity();
        assertEquals(DocChildrenActivity.class.getName(), toChildren.getComponent().getClassName());
        // OK stores the page: the only row holds the cropper's file and the folder name chosen at
        // the camera.
        List<Doc> rows = LeApplication.getInstance().getDaoSession().getDocDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals(cropped.cropPath, rows.get(0).cropPath);
        assertEquals(doc.folderName, rows.get(0).folderName);
        assertTrue(BitmapFactory.decodeFile(rows.get(0).cropPath).getWidth() > 0);

        // Robolectric returns no results by itself, so the filter's RESULT_OK is handed to the
        // cropper, which passes RESULT_OK on and finishes; the camera, given the cropper's OK,
        // finishes too.
        cropperShadow.receiveResult(toFilter, Activity.RESULT_OK, null);
        assertTrue(cropper.isFinishing());
        assertEquals(Activity.RESULT_OK, cropperShadow.getResultCode());
        cameraShadow.receiveResult(toCrop, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void aFailedShotIsReportedAndTheCameraStaysOpen() throws Exception {
        System.clearProperty(CameraView.PICTURE_PROPERTY); // the device hands over no picture
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, start).setup().get();
        camera.findViewById(R.id.take_picture).performClick();
        // The failure is reported by toast, so the looper runs until one appears.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(camera.getString(R.string.photo_failure), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(camera).peekNextStartedActivityForResult());
        assertFalse(camera.isFinishing());
        CameraFragment fragment = (CameraFragment) camera.getSupportFragmentManager().findFragmentById(R.id.camera_layout);
        // The camera view stays open, so another shot can be taken without reopening the screen.
        assertTrue(fragment.mCameraView.isCameraOpened());
    }

    @Test
    public void aPictureThatCannotBeWrittenIsNotCropped() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra("orgin_from_main", true);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, start).setup().get();
        // The target is a folder holding a file: it is still there after the failed write.
        assertTrue(new File(FileUtils.getCameraDir(), "shot.jpg/kept").mkdirs());
        // Any work the saver puts on the IO scheduler now runs at once on this thread, so the
        // failed write is over before savePicture returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The name "shot" targets shot.jpg in the camera folder, which is the directory made
        // above, so opening it for writing fails.
        new PictureSaver(camera).savePicture(Files.readAllBytes(photo.toPath()), "shot");
        // Delivers whatever the save posted back to the main thread before checking that no crop
        // was requested.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(camera).peekNextStartedActivityForResult());
    }
}
