/*
 * Robolectric tests of the detection screen against the local face server. Each test makes sure
 * the server is running, saves a crop bitmap, then starts FaceDetectActivity with face type 5 and
 * an age. The test then drives the main looper until an outcome appears. The outcomes are: the
 * result screen opens and the crop file is overwritten with an aged picture; a picture with no
 * face gets a dialog asking for a clear face; and a missing network gets a network-error dialog.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.FaceTestSupport;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert.FileUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Detection through the local face server, the ageing mask, and the error answers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceDetectTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Called before every test, but startServer returns early once the server is up.
        FaceTestSupport.startServer();
    }

    private FaceDetectActivity start(Bitmap crop, int age) {
        // The activity reads its input from the saved first bitmap, so it is written before the
        // activity is built.
        FileUtil.saveFirstBitmap(context, crop);
        Intent intent = new Intent(context, FaceDetectActivity.class)
                .putExtra(context.getString(R.string.extra_key_face_type), 5)
                .putExtra(context.getString(R.string.extra_key_chooose_age), age);
        // setup() runs onCreate through onResume, so detection starts here; the tests wait
        // afterwards.
        return Robolectric.buildActivity(FaceDetectActivity.class, intent).setup().get();
    }

    private String waitForDialogMessage() throws InterruptedException {
        // The dialog appears after background work. If none appears within idleUntil's timeout,
        // assertNotNull fails.
        FaceTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void detectedFaceIsAgedAndResultPageOpens() throws Exception {
        // A 250x250 face at scale 1.2, centred at (125, 130).
        Bitmap face = FaceTestSupport.drawFace(250, 250, 125, 130, 1.2f);
        FaceDetectActivity activity = start(face, 60);
        ShadowActivity shadow = shadowOf(activity);

        FaceTestSupport.idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        assertEquals(FaceOlderResultActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(103, next.requestCode);
        Bitmap aged = BitmapFactory.decodeFile(FileUtil.getCropImage1Path(context));
        // The 60x100 box from (95, 90) to (155, 190) covers the eyes at x ≈ 96 and 154, and the
        // nose and mouth down to y ≈ 173. An average change above 10 on the 0–255 scale shows that
        // the ageing altered the face.
        assertTrue(FaceTestSupport.meanDifference(face, aged, 95, 90, 155, 190) > 10);
    }

    @Test
    public void pictureWithoutFaceAsksForAClearFace() throws Exception {
        Bitmap blank = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        // Filled with drawFace's background colour, so the only thing missing is the face.
        blank.eraseColor(Color.rgb(235, 220, 200));
        FaceDetectActivity activity = start(blank, 40);

        assertEquals(context.getString(R.string.upload_human_face), waitForDialogMessage());
        // the back icon in the title bar's settings slot leaves the screen as Back does
        activity.findViewById(R.id.title_settings).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkShowsNetworkError() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the server is still running, so the error dialog comes from the
        // network check.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(FaceTestSupport.drawFace(250, 250, 125, 130, 1.2f), 40);

        assertEquals(context.getString(R.string.net_error), waitForDialogMessage());
    }
}
