/*
 * Checks whether a context is an activity still in use; null, the application context and any
 * other non-activity context count as unavailable.
 */
package com.sollavex.lib.android.base.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class ActivityUtil {

    /**
     * @return true when the context is an activity that is neither finishing nor destroyed
     */
    public static boolean isAvailable(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists from API 17, so earlier devices rely on the finishing check alone.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }
}
