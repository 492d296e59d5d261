/*
 * Stand-in for the AdMob SDK (play-services-ads is served only from Google's Maven): an interstitial
 * that never loads. loadAd reports "no fill" to the listener set at that time; isLoaded stays false,
 * so show() is never reached by callers that check it, and does nothing if called.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            // Fires inside loadAd itself, unlike the SDK, which calls back asynchronously once the
            // load ends.
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
