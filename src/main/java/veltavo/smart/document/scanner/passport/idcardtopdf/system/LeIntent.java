/*
 * Builds an explicit Intent that uses the application instance as its context when the caller
 * passes null, so callers without a context can still build one.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.system;

import android.content.Context;
import android.content.Intent;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;

public class LeIntent extends Intent {
    public LeIntent() {
    }

    public LeIntent(Context packageContext, Class<?> cls) {
        super(packageContext == null ? LeApplication.getInstance() : packageContext, cls);
    }
}
