/*
 * Follows the ageing entry point from the home screen. The old_enter button starts
 * OldDialogActivity, its start button asks CameraActivity for a result, and a RESULT_OK from the
 * camera closes the dialog. Each next activity is built from the intent the previous one started,
 * so the intents and their extras are checked at every step.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.camera.CameraActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.oldify.OldDialogActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home screen → ageing dialog → face camera for one face of the ageing flow. */
@RunWith(RobolectricTestRunner.class)
public class FaceEntryTest {

    @Test
    public void homeEntryOpensTheFaceCamera() {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the home screen finish its startup work before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.old_enter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dialogIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(OldDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());

        OldDialogActivity dialog = Robolectric.buildActivity(OldDialogActivity.class, dialogIntent).setup().get();
        dialog.findViewById(R.id.tv_old_start).performClick();
        // The camera is started for a result, so the dialog can react when it comes back.
        ShadowActivity.IntentForResult camera = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The camera request must carry face type 5 and face number 1, under keys taken from
        // string resources.
        assertEquals(5, camera.intent.getIntExtra(context.getString(R.string.extra_key_face_type), 0));
        assertEquals(1, camera.intent.getIntExtra(context.getString(R.string.extra_key_face_number), 0));

        // Feeding RESULT_OK back for the camera request makes the dialog finish.
        shadowOf(dialog).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
        assertTrue(dialog.isFinishing());
    }
}
