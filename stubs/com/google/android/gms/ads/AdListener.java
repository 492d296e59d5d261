/*
 * Stand-in for the AdMob SDK (play-services-ads is served only from Google's Maven): the ad event
 * callbacks, all no-ops unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
