/*
 * Drives BatteryReceiver through a real ACTION_POWER_CONNECTED broadcast and checks when it starts
 * MainActivity. setUp empties the activity stack and clears the receiver's static instance by
 * reflection before register(), so every test starts from the same state. plugIn sends the
 * broadcast, idles the main looper so the receiver runs, and returns the next started activity, or
 * null.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.BaseActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.preferences.AppPreferences;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.MainActivity;

/** MainActivity runs the package check: the looper is only idled. */
@RunWith(RobolectricTestRunner.class)
public class CoreBatteryTest {

    private LeApplication app;

    @Before
    public void setUp() throws Exception {
        app = LeApplication.getInstance();
        BaseActivity.activityStack.clear();
        Field field = BatteryReceiver.class.getDeclaredField("instance");
        field.setAccessible(true);
        // Nulls the private static field instance so register() runs with no stored receiver.
        field.set(null, null);
        BatteryReceiver.register();
    }

    private Intent plugIn() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void chargerReopensMainInTheBackground() {
        // A stored time of 0 lies far in the past, so the once-a-day limit allows a start.
        AppPreferences.getInstance().putLong("restart_app_time", 0L);
        Intent intent = plugIn();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isCharge", false));
        long stored = AppPreferences.getInstance().getLong("restart_app_time", 0L);
        // The receiver stores the start time; being within one minute of now proves it was written
        // during this broadcast.
        assertTrue(System.currentTimeMillis() - stored < 60_000L);

        long armed = SystemClock.uptimeMillis();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The isCharge extra makes MainActivity move its task to the back instead of staying in
        // front.
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertTrue(SystemClock.uptimeMillis() < armed + 100);
    }

    @Test
    public void notWithinADayNorWhileTheAppIsInUse() {
        // One minute ago is within a day, so no activity starts.
        AppPreferences.getInstance().putLong("restart_app_time", System.currentTimeMillis() - 60_000L);
        assertNull(plugIn());

        AppPreferences.getInstance().putLong("restart_app_time", 0L);
        // With activities on the stack the app counts as in use, so even with the time reset to 0
        // nothing starts.
        BaseActivity.activityStack.add(Robolectric.buildActivity(Activity.class).get());
        BaseActivity.activityStack.add(Robolectric.buildActivity(Activity.class).get());
        assertNull(plugIn());
        // The default of -1 shows the key still holds 0 rather than being absent or rewritten.
        assertEquals(0L, AppPreferences.getInstance().getLong("restart_app_time", -1L));
    }
}
