/*
 * Listens for the device being plugged in and, when the app has at most one activity open and more
 * than a day has passed since the last such launch, starts MainActivity in a new task. register()
 * creates one shared receiver on the application context and must run after LeApplication has set
 * its instance, since getInstance throws before that. The time of the last launch is kept in
 * AppPreferences under "restart_app_time".
 */
package veltavo.smart.document.scanner.passport.idcardtopdf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.BaseActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.preferences.AppPreferences;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.MainActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

public class BatteryReceiver extends BroadcastReceiver {

    /**
     * One receiver for the whole process; a non-null value means register already ran, so repeat
     * calls add no second registration.
     */
    private static BatteryReceiver instance;

    public static void register() {
        if (null != instance) {
            LogUtil.logDebug("BatteryBroadcastReceiver", "BatteryBroadcastReceiver is not null");
            return;
        }

        LogUtil.logDebug("BatteryBroadcastReceiver", "register BatteryBroadcastReceiver");
        instance = new BatteryReceiver();

        // Only ACTION_POWER_CONNECTED is added to the filter, so the other cases in onReceive are
        // not delivered through this registration.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        LeApplication.getInstance().registerReceiver(instance, intentFilter);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (null == intent) {
            return;
        }

        String action = intent.getAction();
        LogUtil.logDebug("BatteryBroadcastReceiver", "BatteryBroadcastReceiver --> onReceive--> " + action);

        switch (action) {
            case Intent.ACTION_POWER_CONNECTED:
                // Reopen the app at most once a day while it is not already in use
                if (BaseActivity.activityStack.size() <= 1) {
                    long lastAppReopenTime = AppPreferences.getInstance().getLong("restart_app_time", 0L);
                    // The window is 24*60*60*1000 = 86,400,000 ms; a stored default of 0 always
                    // passes because the current time is far larger.
                    if (System.currentTimeMillis() - lastAppReopenTime > 24 * 60 * 60 * 1000) {
                        LogUtil.logDebug("BatteryBroadcastReceiver", "重启应用");
                        Intent startIntent = new Intent(context, MainActivity.class);
                        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // isCharge is false only when the single open activity is a resumed
                        // MainActivity; an empty stack, some other activity, or a paused
                        // MainActivity make it true, e.g. stack [MainActivity] with resumed false
                        // gives true.
                        boolean isCharge = BaseActivity.activityStack.size() != 1 || !(BaseActivity.activityStack.get(0) instanceof MainActivity) || !MainActivity.resumed;
                        LogUtil.logDebug("BatteryBroadcastReceiver", "isCharge: " + isCharge);
                        startIntent.putExtra("isCharge", isCharge);
                        context.startActivity(startIntent);

                        // The time is saved after the launch, so a second plug-in within the same
                        // 24 hours does nothing.
                        AppPreferences.getInstance().putLong("restart_app_time", System.currentTimeMillis());
                    }
                }
                break;
            // These cases take no action and are not reached through the filter built in register.
            case Intent.ACTION_POWER_DISCONNECTED:
                break;
            case Intent.ACTION_BATTERY_OKAY:
                break;
            case Intent.ACTION_BATTERY_LOW:
                break;
            case Intent.ACTION_BATTERY_CHANGED:
                break;
        }
    }
}
