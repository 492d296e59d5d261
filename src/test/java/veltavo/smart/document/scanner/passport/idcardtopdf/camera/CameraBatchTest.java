/*
 * Drives the camera screen in batch mode under Robolectric. Each test starts from a fresh
 * CameraActivity that is already switched to batch shooting, with a real JPEG ready as the picture
 * every shot hands over. A shot clicks the shutter, then runs the main looper until the on-screen
 * counter shows the expected number. From there the tests follow the thumbnail to the preview
 * request, the save button to database rows and the next screen, the back key to its confirmation
 * dialog, and the flash button to the camera view's flash mode.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static veltavo.smart.document.scanner.passport.idcardtopdf.camera.CameraTestKit.waitFor;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.google.android.cameraview.CameraView;

import java.io.File;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowDialog;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;
import veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocChildrenActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.preview.PreviewOptions;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.PreviewActivity;

/** Job 2: batch shots, their counter and thumbnail, preview, save as one document, back with unsaved shots, flash. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraBatchTest {
    /**
     * Holds the generated photo; the rule wraps setUp and tearDown, so the file is removed only
     * after tearDown has cleared the property naming it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The shadow's frame delay is shared by every test in the run, so setUp keeps the old value
     * here and tearDown puts it back.
     */
    private Duration frameDelay;
    private CameraActivity camera;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The camera screen's package check ends the process once the main looper's clock has moved
        // 100 ms; each frame drawn would move it by the frame delay, so frames are drawn without one.
        frameDelay = ShadowChoreographer.getFrameDelay();
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Points the camera view at the generated JPEG, the picture a shot is expected to hand
        // over; it is a JVM-wide system property, hence the clearing in tearDown.
        System.setProperty(CameraView.PICTURE_PROPERTY,
                CameraTestKit.writeDocumentJpeg(tmp.newFile("page.jpg")).getPath());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
                .putExtra("orgin_from_main", true);
        camera = Robolectric.buildActivity(CameraActivity.class, start).setup().get();
        // Switches the screen to batch mode before every test, so each shot is counted on this
        // screen as part of one batch.
        camera.findViewById(R.id.batch_view).performClick();
    }

    @After
    public void tearDown() {
        System.clearProperty(CameraView.PICTURE_PROPERTY);
        ShadowChoreographer.setFrameDelay(frameDelay);
    }

    /**
     * Fires one shot and runs the main looper until the counter reads expectedCount; for a test's
     * second shot that is "2", so an uncounted shot ends in waitFor's AssertionError.
     */
    private void shoot(int expectedCount) throws InterruptedException {
        camera.findViewById(R.id.take_picture).performClick();
        TextView counter = camera.findViewById(R.id.pic_number_view);
        waitFor(() -> String.valueOf(expectedCount).equals(counter.getText().toString()));
    }

    @Test
    public void batchShotsArePreviewedAndSavedAsOneDocument() throws Exception {
        shoot(1);
        shoot(2);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.taken_pic).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_save_doc).getVisibility());
        // Once shots are pending, the single-mode switch is hidden while the thumbnail and save
        // button are shown.
        assertEquals(View.GONE, camera.findViewById(R.id.single_view).getVisibility());

        camera.findViewById(R.id.taken_pic).performClick();
        Intent preview = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        PreviewOptions options = preview.getParcelableExtra("TO_PREVIEW_OPTIONS");
        assertEquals(2, options.docs.size());
        assertEquals(0, options.exportType);
        assertTrue(options.keepInDatabase);

        camera.findViewById(R.id.camera_save_doc).performClick();
        List<Doc> rows = LeApplication.getInstance().getDaoSession().getDocDao().loadAll();
        assertEquals(2, rows.size());
        // Equal folderName and createTime on both rows is what makes the two shots one document
        // rather than two.
        assertEquals(rows.get(0).folderName, rows.get(1).folderName);
        assertEquals(rows.get(0).createTime, rows.get(1).createTime);
        for (Doc row : rows) {
            // Batch files are named multiple_pic_ plus digits, where a single shot in
            // CameraSingleShotTest is named single_pic_.
            assertTrue(new File(row.originPath).getName().matches("multiple_pic_\\d+\\.jpg"));
        }
        // Saving ends the screen: it starts the document's page list and finishes.
        Intent children = shadowOf(camera).getNextStartedActivity();
        assertEquals(DocChildrenActivity.class.getName(), children.getComponent().getClassName());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void backWithUnsavedShotsAsksAndCancelDeletesThem() throws Exception {
        shoot(1);
        // camera.docs holds the unsaved shots in order; the first is the one just taken.
        Doc shot = camera.docs.get(0);
        assertTrue(new File(shot.originPath).exists());

        // With a shot pending, back does not close the screen but asks first.
        camera.onBackPressed();
        assertFalse(camera.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        CameraTestKit.clickBound(dialog.findViewById(R.id.dialog_normal_negative));
        // Cancel discards the batch: the shot's file is deleted, the screen closes and nothing
        // reaches the database.
        assertFalse(new File(shot.originPath).exists());
        assertTrue(camera.isFinishing());
        assertTrue(LeApplication.getInstance().getDaoSession().getDocDao().loadAll().isEmpty());
    }

    @Test
    public void flashButtonTogglesItsIconAndTheCameraFlash() {
        // The fragment in camera_layout owns the CameraView whose flash mode must follow the
        // button.
        CameraFragment fragment = (CameraFragment) camera.getSupportFragmentManager().findFragmentById(R.id.camera_layout);
        View light = camera.findViewById(R.id.light_setting);
        light.performClick();
        // The button's tag records which icon it shows; each click flips the icon and the flash
        // mode together.
        assertEquals(R.drawable.abc_ic_light, light.getTag());
        assertEquals(CameraView.FLASH_ON, fragment.mCameraView.getFlash());
        light.performClick();
        assertEquals(R.drawable.abc_ic_light_close, light.getTag());
        assertEquals(CameraView.FLASH_OFF, fragment.mCameraView.getFlash());
    }
}
