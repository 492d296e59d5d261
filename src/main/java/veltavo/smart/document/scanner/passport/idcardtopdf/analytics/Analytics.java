/*
 * A lazily created singleton for tracking named events. Both trackEvent overloads log the action
 * and pass it to sendEvent, the second with a Bundle built from key/value pairs.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.analytics;

import android.os.Bundle;

import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

public class Analytics {

    private final String tag = getClass().getSimpleName();

    private Analytics() {

    }

    public static Analytics getInstance() {
        // The holder class is initialized on first access, which the JVM does exactly once, so the
        // instance is created lazily without locking.
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static Analytics instance = new Analytics();
    }

    public void trackEvent(String action) {
        LogUtil.logDebug(tag, "key:" + action);
        sendEvent(action, null);
    }

    public void trackEvent(String action, AnalyticsObject... objects) {
        LogUtil.logDebug(tag, "key:" + action);
        // A null varargs array gives an empty bundle; repeated keys keep the last value, because
        // putString overwrites.
        Bundle bundle = new Bundle();
        if (objects != null) {
            for (AnalyticsObject analyticsObject : objects) {
                LogUtil.logDebug(tag, "AnalyticsObject key:" + analyticsObject.key + "\tvalue:" + analyticsObject.value);
                bundle.putString(analyticsObject.key, analyticsObject.value);
            }
        }
        sendEvent(action, bundle);
    }

    public void sendEvent(String key, Bundle bundle) {

    }
}
