/*
 * Launches D_Makeup_Splashi the way the launcher does, from the package's launch intent, and
 * checks its buttons, its exit dialog and its purchase handling. launch() records the uptime,
 * builds the activity, idles the looper and consumes the permission request the start makes, so
 * later getNextStartedActivity calls see only what each test itself triggers. Every test ends with
 * assertBeforeCheck, so the delayed check never runs during a test.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import veltavo.smart.document.scanner.passport.idcardtopdf.ui.MainActivity;

/**
 * The launcher screen. ndx's package check stays pending: the main looper is only idled, its clock
 * never reaches the 100 ms delayed task.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreSplashTest {

    /**
     * Uptime taken just before the splash is built; assertBeforeCheck measures from it.
     */
    private long armed;

    /** Frames move the looper clock on: every test ends before the check's 100 ms delay. */
    private void assertBeforeCheck() {
        assertTrue(SystemClock.uptimeMillis() < armed + 100);
    }

    private D_Makeup_Splashi launch() {
        armed = SystemClock.uptimeMillis();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // Proves the manifest makes D_Makeup_Splashi the launcher activity.
        assertEquals(D_Makeup_Splashi.class.getName(), intent.getComponent().getClassName());
        D_Makeup_Splashi splash = Robolectric.buildActivity(D_Makeup_Splashi.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the runtime permission request of the start
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        return splash;
    }

    /**
     * The start button opens MainActivity while the splash stays alive, and the pro button is
     * visible for an unpaid user.
     */
    @Test
    public void launcherShowsButtonsAndLetsStartOpensMain() {
        D_Makeup_Splashi splash = launch();
        Button start = splash.findViewById(1);
        Button pro = splash.findViewById(18);
        assertEquals("Let's Start", start.getText().toString());
        assertEquals("Get Pro Version", pro.getText().toString());
        assertEquals(View.VISIBLE, pro.getVisibility());

        start.performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(splash.isFinishing());
        assertBeforeCheck();
    }

    /**
     * Back only asks; the negative button closes the dialog without finishing the activity.
     */
    @Test
    public void backAsksBeforeExitingAndCancelStays() {
        D_Makeup_Splashi splash = launch();
        splash.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(splash.isFinishing());
        assertBeforeCheck();
    }

    /**
     * The positive button of the same exit dialog finishes the splash.
     */
    @Test
    public void exitOkFinishes() {
        D_Makeup_Splashi splash = launch();
        splash.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertBeforeCheck();
    }

    /**
     * Clicking pro leaves AdsNO at its default of true; only a reported purchase of ITEM_SKU
     * writes false and hides the button.
     */
    @Test
    public void proVersionStaysUnpaidUntilAPurchaseIsReported() {
        D_Makeup_Splashi splash = launch();
        Button pro = splash.findViewById(18);
        pro.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // no store app: the billing library starts nothing and reports no purchase
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The read default is true, so true here means the value is either absent or still true.
        assertTrue(splash.getSharedPreferences("AdsNO", 0).getBoolean("value", true));
        assertEquals(View.VISIBLE, pro.getVisibility());

        // Calls the purchase callback directly with null details, as a completed purchase would.
        splash.onProductPurchased(D_Makeup_Splashi.ITEM_SKU, null);
        assertFalse(splash.getSharedPreferences("AdsNO", 0).getBoolean("value", true));
        // INVISIBLE rather than GONE, so the layout keeps the button's space.
        assertEquals(View.INVISIBLE, pro.getVisibility());
        assertBeforeCheck();
    }
}
