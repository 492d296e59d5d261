/*
 * Checks what LeApplication sets up at start and how shared helpers behave: the database file and
 * DAO, the stored install time, the async executor, the battery receiver, FileUtils write results,
 * and preferences surviving a second application instance. Two tests clear private static fields
 * by reflection so the code under test rebuilds them as in a fresh process.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import veltavo.smart.document.scanner.passport.idcardtopdf.executor.AsyncExecutor;
import veltavo.smart.document.scanner.passport.idcardtopdf.preferences.AppPreferences;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class CoreStartupTest {

    @Test
    public void startUpOpensDbStoresInstallTimeAndRegistersCharger() throws Exception {
        LeApplication app = (LeApplication) RuntimeEnvironment.getApplication();
        assertSame(app, LeApplication.getInstance());
        assertNotNull(app.getDaoSession().getDocDao());
        // The database file lescanner.db already exists on disk once startup has finished.
        assertTrue(app.getDatabasePath("lescanner.db").exists());
        long installTime = AppPreferences.getInstance().getLong("install_time", 0L);
        // A value above zero shows startup stored a real install time.
        assertTrue(installTime > 0);

        CountDownLatch ran = new CountDownLatch(1);
        AsyncExecutor.postAsync(ran::countDown);
        // The latch proves the task ran within 5 seconds; await returns false on timeout.
        assertTrue(ran.await(5, TimeUnit.SECONDS));

        // the receiver is a process-wide singleton: register it again on this test's application
        Field field = BatteryReceiver.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        BatteryReceiver.register();
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_POWER_CONNECTED)));
        // install_time is unchanged after re-registration, so it is written only once.
        assertEquals(installTime, AppPreferences.getInstance().getLong("install_time", 0L));
    }

    @Test
    public void firstPostFromAWorkerThreadStartsTheExecutor() throws Exception {
        Field field = AsyncExecutor.class.getDeclaredField("singleExecutor");
        field.setAccessible(true);
        // With singleExecutor cleared, the next postAsync must create the executor, and here that
        // happens on a new worker thread.
        field.set(null, null);
        CountDownLatch ran = new CountDownLatch(1);
        new Thread(() -> AsyncExecutor.postAsync(ran::countDown)).start();
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void aFailedFileWriteIsReported() {
        // External storage is reported as mounted for the writes below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Bitmap page = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // The missing parent folder makes both writes return false without throwing.
        assertFalse(FileUtils.writeBitmap(new File(dir, "missing/page.png"), page));
        assertFalse(FileUtils.writeBytes(new File(dir, "missing/page.png"), new byte[]{1}));
        // The same bitmap written directly into the cache folder succeeds.
        assertTrue(FileUtils.writeBitmap(new File(dir, "page.png"), page));
    }

    @Test
    public void preferencesSurviveANewApplicationWhichShowsTheNotificationBar() {
        // The running application's base context, reused so the second instance shares its
        // preference storage.
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        AppPreferences.getInstance().putLong("install_time", 1234L);
        AppPreferences.getInstance().putBoolean("notification_bar", true);
        AppPreferences.getInstance().putInt("rating_trigger_times", 2);
        AppPreferences.getInstance().putString("firebase_message", "saved");

        LeApplication second = new LeApplication();
        // Called directly because the instance is made by hand; the test shares LeApplication's
        // package, so the protected method is reachable.
        second.attachBaseContext(base);
        second.onCreate();
        shadowOf(Looper.getMainLooper()).idle();

        // getInstance now returns the newest application, so the singleton follows the latest
        // onCreate.
        assertSame(second, LeApplication.getInstance());
        assertEquals(1234L, AppPreferences.getInstance().getLong("install_time", 0L));
        assertEquals(2, AppPreferences.getInstance().getInt("rating_trigger_times", 0));
        assertEquals("saved", AppPreferences.getInstance().getString("firebase_message", ""));
        NotificationManager manager = (NotificationManager) base.getSystemService(Context.NOTIFICATION_SERVICE);
        // The stored notification_bar true makes onCreate post the notification under the same id
        // CoreNotificationTest uses.
        assertNotNull(shadowOf(manager).getNotification(0x100011));
    }
}
