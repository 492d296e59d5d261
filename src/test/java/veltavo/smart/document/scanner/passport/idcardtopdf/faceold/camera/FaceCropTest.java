/*
 * Robolectric test of the crop screen. startCrop sends the same extras the camera sends, makes the
 * activity visible so its views get real sizes, then draws the cover view once. The test picks the
 * last of the five age entries and confirms. It then checks that detection starts with request
 * code 102 and age 60, and that the saved crop is a 250 dp square.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.FaceTestSupport;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face.FaceDetectActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert.FileUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.DisplayUtil;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The crop screen cuts the face frame out and sends the chosen age on to detection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceCropTest {

    /** Starts the crop screen on a picture, as the camera does; the cover view is drawn once. */
    static CropActivity startCrop(Context context, String path) {
        // Extras: the picture path, face type 5, current index 1 and face number 1.
        Intent intent = new Intent(context, CropActivity.class)
                .putExtra(context.getString(R.string.extra_key_path), path)
                .putExtra(context.getString(R.string.extra_key_face_type), 5)
                .putExtra(context.getString(R.string.extra_key_current_index), 1)
                .putExtra(context.getString(R.string.extra_key_face_number), 1);
        // visible() attaches the window so views are laid out. Without it, cover.getWidth() would
        // be 0 and createBitmap would throw on a zero size.
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().visible().get();
        View cover = activity.findViewById(R.id.cover_view);
        // The off-screen bitmap is thrown away; only the side effects of drawing the cover matter.
        cover.draw(new Canvas(Bitmap.createBitmap(cover.getWidth(), cover.getHeight(), Bitmap.Config.ARGB_8888)));
        return activity;
    }

    @Test
    public void chosenAgeAndCropGoToDetection() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The same 240x320 face as the camera test, centred at (120, 126).
        File picture = FaceTestSupport.writeJpeg(FaceTestSupport.drawFace(240, 320, 120, 126, 1f),
                new File(context.getCacheDir(), "face_input.jpg"));
        CropActivity activity = startCrop(context, picture.getAbsolutePath());

        RecyclerView ages = activity.findViewById(R.id.rv_age);
        assertEquals(5, ages.getAdapter().getItemCount());
        // Position 4 is the last of the five entries. It leads to age 60 in the later assertion
        // and needs the list to have been laid out by visible().
        ages.findViewHolderForAdapterPosition(4).itemView.performClick();
        activity.findViewById(R.id.tv_choose_age).performClick();
        // Runs the work posted by the confirm click before the started intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FaceDetectActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(102, next.requestCode);
        assertEquals(60, next.intent.getIntExtra(context.getString(R.string.extra_key_chooose_age), 0));
        Bitmap crop = BitmapFactory.decodeFile(FileUtil.getCropImage1Path(context));
        // The crop size is fixed at 250 dp in pixels, whatever the 240x320 source is.
        assertEquals(DisplayUtil.dpToPx(250f), crop.getWidth());
        assertEquals(DisplayUtil.dpToPx(250f), crop.getHeight());
    }
}
