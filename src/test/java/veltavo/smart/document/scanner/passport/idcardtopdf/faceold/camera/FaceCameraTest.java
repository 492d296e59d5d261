/*
 * Robolectric tests for the face camera screen. setUp grants camera and storage permissions,
 * writes a drawn face as a JPEG in the cache and publishes its path in the cameraview.picture
 * property. One test presses the shutter; the byte comparison then checks that this JPEG is what
 * gets saved. The other test goes through the album pick. Both routes must end in the crop screen,
 * which assertCropStarted checks.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.FaceTestSupport;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert.FileUtil;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The face camera: a taken or an album picture goes to the crop screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceCameraTest {

    /**
     * The application context, used for string-resource keys and the cache directory.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private File picture;

    @Before
    public void setUp() throws Exception {
        // Permissions are granted before any activity is built, so the screen's checks pass during
        // setup().
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        picture = FaceTestSupport.writeJpeg(FaceTestSupport.drawFace(240, 320, 120, 126, 1f),
                new File(context.getCacheDir(), "face_input.jpg"));
        // takenPictureGoesToCrop expects the saved image to match this file byte for byte.
        System.setProperty("cameraview.picture", picture.getAbsolutePath());
    }

    /**
     * Face type 5 and face number 1; assertCropStarted checks that type 5 is passed on to the crop
     * screen.
     */
    static Intent cameraIntent(Context context) {
        return new Intent(context, CameraActivity.class)
                .putExtra(context.getString(R.string.extra_key_face_type), 5)
                .putExtra(context.getString(R.string.extra_key_face_number), 1);
    }

    private void assertCropStarted(ShadowActivity shadow, String path) {
        // getNextStartedActivityForResult consumes the entry, so each started activity can be
        // asserted only once.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Crop uses request code 101, while the album pick uses 100.
        assertEquals(101, crop.requestCode);
        assertEquals(path, crop.intent.getStringExtra(context.getString(R.string.extra_key_path)));
        assertEquals(5, crop.intent.getIntExtra(context.getString(R.string.extra_key_face_type), 0));
    }

    @Test
    public void takenPictureGoesToCrop() throws Exception {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, cameraIntent(context)).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Runs tasks posted during setup before the shutter is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        activity.findViewById(R.id.iv_take_picture).performClick();
        // The picture is saved asynchronously. peek leaves the entry in place so that
        // assertCropStarted can still consume it.
        FaceTestSupport.idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);

        assertCropStarted(shadow, FileUtil.getFirstImagePath(activity));
        // The file at getFirstImagePath must be the setUp JPEG unchanged, not a re-encoded copy.
        assertArrayEquals(Files.readAllBytes(picture.toPath()),
                Files.readAllBytes(new File(FileUtil.getFirstImagePath(activity)).toPath()));
    }

    @Test
    public void albumPictureGoesToCrop() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, cameraIntent(context)).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.iv_album).performClick();
        // Runs anything the click posted before the pick intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(100, pick.requestCode);

        // Delivers the pick result for request 100 as a file Uri. The crop screen then gets the
        // picture's own absolute path, not a copied file.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertCropStarted(shadow, picture.getAbsolutePath());
    }
}
