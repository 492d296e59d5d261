/*
 * Answers connectivity without a caller context by handing the LeApplication instance to the app
 * NetworkUtil, which does the actual check.
 */
package com.sollavex.lib.android.base.common.util;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;

public class NetworkUtil {

    /**
     * @return whether a network is connected, checked on the application context
     */
    public static boolean isNetworkAvailable() {
        return veltavo.smart.document.scanner.passport.idcardtopdf.util.NetworkUtil.isNetworkAvailable(LeApplication.getInstance());
    }
}
