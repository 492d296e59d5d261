/*
 * Maps level-named calls onto the app LogUtil: debug to logDebug, info to logInfo and warn to
 * logWarn. Tag and message pass unchanged, so filtering and output follow that class.
 */
package com.sollavex.lib.android.base.common.util;

/**
 * Logging helper; writes through the app's log.
 */
public class LogUtil {

    public static void debug(String tag, String message) {
        veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil.logDebug(tag, message);
    }

    public static void info(String tag, String message) {
        veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil.logInfo(tag, message);
    }

    public static void warn(String tag, String message) {
        veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil.logWarn(tag, message);
    }
}
