/*
 * Shows the app's ongoing notification, inflates its RemoteViews into real views and clicks each
 * button, checking that every click starts MainActivity with a distinct function_id extra. The
 * third intent is then fed to MainActivity, which forwards to CameraActivity, whose enabled mode
 * views follow that extra. Finally the notification is cancelled and must be gone.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import veltavo.smart.document.scanner.passport.idcardtopdf.camera.CameraActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.MainActivity;

/** MainActivity and CameraActivity run the package check: the looper is only idled. */
@RunWith(RobolectricTestRunner.class)
public class CoreNotificationTest {

    /**
     * Clicks one button of the applied layout and returns the intent it started from the
     * application, which must target MainActivity.
     */
    private static Intent click(LeApplication app, View bar, int id) {
        bar.findViewById(id).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void notificationButtonsOpenCameraModesThroughMain() {
        LeApplication app = LeApplication.getInstance();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.showNotification();
        // The notification is looked up by the id it is posted under; cancelNotification must
        // later remove that same id.
        Notification notification = shadowOf(manager).getNotification(0x100011);
        assertEquals(R.layout.layout_constant_notification, notification.contentView.getLayoutId());
        // FLAG_ONGOING_EVENT means the user cannot swipe the notification away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // apply() inflates the RemoteViews into real views so their click handlers can be
        // triggered.
        View bar = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals(65537, click(app, bar, R.id.ll_pdf).getIntExtra("function_id", -1));
        assertEquals(65539, click(app, bar, R.id.ll_translate).getIntExtra("function_id", -1));
        Intent toMain = click(app, bar, R.id.ll_ocr);
        assertEquals(65538, toMain.getIntExtra("function_id", -1));

        long armed = SystemClock.uptimeMillis();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // MainActivity reads function_id and starts CameraActivity with the extra passed on.
        Intent toCamera = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // For this function_id, the camera opens with ocr_view disabled and single_view enabled.
        assertFalse(camera.findViewById(R.id.ocr_view).isEnabled());
        assertTrue(camera.findViewById(R.id.single_view).isEnabled());
        // frames move the looper clock on: the screens' package check (100 ms) is still pending
        assertTrue(SystemClock.uptimeMillis() < armed + 100);

        app.cancelNotification();
        // getNotification returns null once the id is cancelled.
        assertNull(shadowOf(manager).getNotification(0x100011));
    }
}
