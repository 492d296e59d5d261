package veltavo.smart.document.scanner.passport.idcardtopdf;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CoreDebugTest {
    @Test
    public void clock() {
        System.out.println("DBG start " + SystemClock.uptimeMillis());
        D_Makeup_Splashi splash = Robolectric.buildActivity(D_Makeup_Splashi.class).create().get();
        System.out.println("DBG created " + SystemClock.uptimeMillis() + " " + shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        Robolectric.buildActivity(D_Makeup_Splashi.class).setup();
        System.out.println("DBG setup " + SystemClock.uptimeMillis());
        splash.onBackPressed();
        System.out.println("DBG back " + SystemClock.uptimeMillis());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        System.out.println("DBG neg " + SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("DBG idle " + SystemClock.uptimeMillis());
        splash.onBackPressed();
        System.out.println("DBG back2 " + SystemClock.uptimeMillis());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        System.out.println("DBG pos " + SystemClock.uptimeMillis() + " " + shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
