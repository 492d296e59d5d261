/*
 * Finds a process name by pid among the running app processes that the ActivityManager reports,
 * returning null when the service, the list or a matching pid is missing.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {

    /**
     * @return the name of the process with the given pid, or null when it is not found
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        // This is a linear scan, and the first entry with the pid gives the name.
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
