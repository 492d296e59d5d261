/*
 * Sets up the app once per process start: only in the process named after the package does
 * onCreate store the singleton, open the greenDAO session on "lescanner.db", create the
 * AppStateManager, set API credentials, record a first-install time, start AsyncExecutor, show the
 * ongoing shortcut notification if "notification_bar" is on, and register BatteryReceiver. Other
 * code reaches this state through getInstance and getDaoSession. getInstance throws until the
 * instance is set, which is why BatteryReceiver.register comes after that step. showNotification
 * and cancelNotification share the id 0x100011, so the same entry is replaced or removed.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import veltavo.smart.document.scanner.passport.idcardtopdf.db.DaoMaster;
import veltavo.smart.document.scanner.passport.idcardtopdf.db.DaoSession;
import veltavo.smart.document.scanner.passport.idcardtopdf.db.DatabaseHelper;
import veltavo.smart.document.scanner.passport.idcardtopdf.lifecycle.AppStateManager;
import veltavo.smart.document.scanner.passport.idcardtopdf.preferences.AppPreferences;
import veltavo.smart.document.scanner.passport.idcardtopdf.executor.AsyncExecutor;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ProcessUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.MainActivity;

import java.util.Random;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class LeApplication extends com.sollavex.lib.app.base.core.BaseApplication {

    /**
     * Set only in the main process; elsewhere it stays null and getInstance throws.
     */
    private  static LeApplication instance;

    private DaoSession daoSession;
    /**
     * Picks the notification's small icon in showNotification.
     */
    public Random random = new Random();

    public static synchronized LeApplication getInstance() {
        if (null == instance) {
            // Throws instead of returning null, so a call before onCreate or from a secondary
            // process fails at once.
            throw new RuntimeException("LeApplication is null or dead.");
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        final String processName = ProcessUtils.getProcessName(this, android.os.Process.myPid());
        // A null process name is treated as the main process and setup continues.
        if (null != processName && !processName.equals(getPackageName())) {
            // 包名与进程名不同，则提前退出。
            return;
        }

        instance = this;
        initDatabase();
        new AppStateManager(this);

        com.sollavex.face_plus.ApiCredentials.setCredentials("YOUR_API_KEY", "YOUR_API_SECRET");

        // Written only when nothing positive is stored yet, so the first launch time survives
        // later starts.
        if (AppPreferences.getInstance().getLong("install_time", 0L) <= 0) {
            AppPreferences.getInstance().putLong("install_time", System.currentTimeMillis());
        }
        AsyncExecutor.init();

        if (AppPreferences.getInstance().getBoolean("notification_bar", false)) {
            showNotification();
        }

        BatteryReceiver.register();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can be
        // loaded.
        MultiDex.install(this);
    }

    private void initDatabase() {
        DatabaseHelper helper = new DatabaseHelper(this, "lescanner.db");
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
        // IdentityScopeType.None keeps no cache of loaded entities in the session, so each query
        // builds fresh objects.
        daoSession = daoMaster.newSession(IdentityScopeType.None);
    }

    public void showNotification() {
        RemoteViews view = new RemoteViews(getPackageName(), R.layout.layout_constant_notification);

        Intent ocrIntent = new Intent(this, MainActivity.class);
        ocrIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each shortcut uses its function_id as the PendingIntent request code too; the intents
        // differ only in extras, so without distinct codes FLAG_UPDATE_CURRENT would merge them
        // and all three buttons would carry the last extras.
        ocrIntent.putExtra("function_id", 65538);
        PendingIntent ocrPendingIntent = PendingIntent.getActivity(this, 65538, ocrIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.ll_ocr, ocrPendingIntent);

        Intent pdfIntent = new Intent(this, MainActivity.class);
        pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pdfIntent.putExtra("function_id", 65537);
        PendingIntent pdfPendingIntent = PendingIntent.getActivity(this, 65537, pdfIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.ll_pdf, pdfPendingIntent);

        Intent translateIntent = new Intent(this, MainActivity.class);
        translateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        translateIntent.putExtra("function_id", 65539);
        PendingIntent translatePendingIntent = PendingIntent.getActivity(this, 65539, translateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.ll_translate, translatePendingIntent);

        int icon;
        // nextInt(5) yields 0 to 4: values 1 to 4 pick icons 1 to 4 and 0 falls to the default,
        // icon 5, so each of the five icons is equally likely.
        switch (random.nextInt(5)) {
            case 1:
                icon = R.drawable.ic_notification_1;
                break;
            case 2:
                icon = R.drawable.ic_notification_2;
                break;
            case 3:
                icon = R.drawable.ic_notification_3;
                break;
            case 4:
                icon = R.drawable.ic_notification_4;
                break;
            default:
                icon = R.drawable.ic_notification_5;
                break;
        }

        // The package name doubles as the channel id, matching the channel created below; ongoing
        // and not auto-cancelled, the entry stays after a swipe or a shortcut tap.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getPackageName())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(icon)
                .setContent(view)
                .setOngoing(true)
                .setAutoCancel(false);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist from Android O, where one must be created before notify; on those
        // versions the channel's low importance, not PRIORITY_MAX, governs how the entry appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(getPackageName(), "message", NotificationManager.IMPORTANCE_LOW);
            if (null != manager) {
                manager.createNotificationChannel(notificationChannel);
            }
        }

        if (null != manager) {
            manager.notify(0x100011, builder.build());
        }
    }

    /**
     * Removes the entry posted by showNotification, found through the same id.
     */
    public void cancelNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (null != manager) {
            manager.cancel(0x100011);
        }
    }
}
