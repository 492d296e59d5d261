/*
 * Runs Meri_Add_Wali_Class under Robolectric. With default preferences AdsDekhao is true, yet
 * ADD_Chalao shows no dialog, starts no activity and does not finish the activity, because the
 * interstitial never loads. With the AdsNO value stored as false, AdsDekhao is false and
 * ADD_Chalao shows nothing. Both tests end less than 100 ms of uptime after the moment taken
 * before construction.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The interstitial helper. Its package check stays pending (the looper is only idled).
 */
@RunWith(RobolectricTestRunner.class)
public class CoreAdsTest {

    @Test
    public void interstitialNeverLoadsSoNothingShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        long armed = SystemClock.uptimeMillis();
        Meri_Add_Wali_Class ads = new Meri_Add_Wali_Class(activity);
        assertTrue(ads.AdsDekhao);
        ads.ADD_Chalao();
        // idle() runs only tasks already due, so delayed work stays queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ads.mInterstitialAd.isLoaded());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertTrue(SystemClock.uptimeMillis() < armed + 100);
    }

    @Test
    public void adsTurnedOffAskNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // commit() writes synchronously, so the constructor reads the stored false.
        activity.getSharedPreferences("AdsNO", 0).edit().putBoolean("value", false).commit();
        long armed = SystemClock.uptimeMillis();
        Meri_Add_Wali_Class ads = new Meri_Add_Wali_Class(activity);
        assertFalse(ads.AdsDekhao);
        ads.ADD_Chalao();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(SystemClock.uptimeMillis() < armed + 100);
    }
}
