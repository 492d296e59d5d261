/*
 * Runs one face picture through the whole ageing flow with real activities. CameraActivity takes
 * the picture, CropActivity writes the crop, and FaceDetectActivity sends it to the face server
 * started by FaceTestSupport, then starts FaceOlderResultActivity. Each step is built from the
 * intent the previous one started for a result, and background steps are awaited with idleUntil.
 * The crop file at getCropImage1Path is read before and after detection to measure the change
 * inside the detected face.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.sollavex.face_plus.bean.FaceRectangle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.camera.CameraActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.camera.CropActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face.FaceDetectActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face.FaceOlderResultActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert.FileUtil;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A face picture through camera, crop, detection (local face server) and ageing to the result screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceFlowTest {

    @Test
    public void facePictureComesBackAgedInsideTheFaceRectangle() throws Exception {
        FaceTestSupport.startServer();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = FaceTestSupport.writeJpeg(FaceTestSupport.drawFace(240, 320, 120, 126, 1f),
                new File(context.getCacheDir(), "face_input.jpg"));
        // Set before the camera screen is built, so the path is in place when the shutter click
        // below takes the picture.
        System.setProperty("cameraview.picture", picture.getAbsolutePath());

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new android.content.Intent(context, CameraActivity.class)
                        .putExtra(context.getString(R.string.extra_key_face_type), 5)
                        .putExtra(context.getString(R.string.extra_key_face_number), 1)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        camera.findViewById(R.id.iv_take_picture).performClick();
        // Taking the picture finishes in the background, so the test waits for the crop screen's
        // intent.
        FaceTestSupport.idleUntil(() -> shadowOf(camera).peekNextStartedActivityForResult() != null);

        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                shadowOf(camera).getNextStartedActivityForResult().intent).setup().visible().get();
        android.view.View cover = crop.findViewById(R.id.cover_view);
        cover.draw(new android.graphics.Canvas(Bitmap.createBitmap(cover.getWidth(), cover.getHeight(), Bitmap.Config.ARGB_8888)));
        crop.findViewById(R.id.tv_choose_age).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Read before detection, because the same path later holds the aged result and this is the
        // only copy of the input.
        Bitmap input = BitmapFactory.decodeFile(FileUtil.getCropImage1Path(context));

        FaceDetectActivity detect = Robolectric.buildActivity(FaceDetectActivity.class,
                shadowOf(crop).getNextStartedActivityForResult().intent).setup().get();
        ShadowActivity detectShadow = shadowOf(detect);
        // Detection and ageing go through the face server in the background until the result
        // screen is started.
        FaceTestSupport.idleUntil(() -> detectShadow.peekNextStartedActivityForResult() != null);
        assertEquals(FaceOlderResultActivity.class.getName(),
                detectShadow.getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The first face's rectangle from the detection result bounds the area that is compared.
        FaceRectangle rect = detect.getDetectResult().getDetectResult().getFaces().get(0).getFace_rectangle();
        Bitmap output = BitmapFactory.decodeFile(FileUtil.getCropImage1Path(context));
        assertEquals(input.getWidth(), output.getWidth());
        // Mean pixel difference over the area from (left, top) to (left + width, top + height). A
        // value above 10 means the face was changed, not merely copied.
        double inside = FaceTestSupport.meanDifference(input, output, rect.getLeft(), rect.getTop(),
                rect.getLeft() + rect.getWidth(), rect.getTop() + rect.getHeight());
        assertTrue("difference inside the face: " + inside, inside > 10);

        // Built without an intent; its iv_avatar_1 must still end up with a drawable.
        FaceOlderResultActivity result = Robolectric.buildActivity(FaceOlderResultActivity.class).setup().get();
        assertNotNull(((ImageView) result.findViewById(R.id.iv_avatar_1)).getDrawable());
    }
}
