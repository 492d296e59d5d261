/*
 * Keeps a short d call for this package and sends it unchanged to the app's logDebug.
 */
package com.sollavex.core.base.util.log;

/**
 * Logging helper; writes through the app's log.
 */
public class LogUtil {

    public static void d(String tag, String message) {
        veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil.logDebug(tag, message);
    }
}
