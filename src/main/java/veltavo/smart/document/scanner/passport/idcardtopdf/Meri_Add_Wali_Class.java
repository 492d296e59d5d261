/*
 * Wraps one interstitial ad per instance and offers three ways to show it: on every call, on every
 * second call, or on every third call, all skipped when the "AdsNO" preference "value" was false
 * at construction. The constructor reads that flag, creates the ad and starts loading it, reloads
 * after each close, and then runs MK_Library. MK_Library compares the Base64 form of the package
 * name with a fixed fragment and, if it is not contained, ends the process after 100 ms; that path
 * also casts the constructor's context to Activity.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.UnsupportedEncodingException;

public class Meri_Add_Wali_Class {



    InterstitialAd mInterstitialAd;
    /**
     * Read once in the constructor; a purchase made later is not seen by this instance.
     */
    Boolean AdsDekhao;
    int AdsCount2;
    /**
     * Toggle for ADD_Chalao_Counter: true means the next call shows an ad.
     */
    Boolean AdsCount;
    private Context mContext;



    public Meri_Add_Wali_Class(Context mcontext)
    {
        mContext = mcontext;
        AdsCount = true;
        AdsCount2= 0;
        final SharedPreferences prefs;
        prefs = mcontext.getSharedPreferences("AdsNO", 0);
        AdsDekhao = prefs.getBoolean("value", true);

        // A new instance always has a null field here, so this block runs on every construction.
        if(mInterstitialAd == null) {


            mInterstitialAd = new InterstitialAd(mContext);
            mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
            requestNewInterstitial();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    requestNewInterstitial();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });




            Toast.makeText(mContext,"requesting",Toast.LENGTH_SHORT);
            MK_Library();
        }

    }
    private void displayInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }




    /**
     * Shows on every call when ads are on and an ad has loaded.
     */
    public void ADD_Chalao()
    {
        if(AdsDekhao) {
            displayInterstitial();
            Toast.makeText(mContext, "displaying", Toast.LENGTH_SHORT);
        }
    }



    public void ADD_Chalao_Counter()
    {
        if(AdsDekhao) {

            // Shows when the toggle is true, then flips it, so calls 1, 3, 5 show and 2, 4 do not;
            // the toggle flips even when no ad was loaded, so a missed show is not retried on the
            // next call.
            if (AdsCount) {
                displayInterstitial();
                Toast.makeText(mContext, "displaying", Toast.LENGTH_SHORT);
            }

            if (AdsCount) {
                AdsCount = false;
            } else {
                AdsCount = true;

            }
        }
    }




   public void ADD_Chalao_Counter3()
    {
        if(AdsDekhao) {



            // AdsCount2 cycles 0, 1, 2, 0: a call at 0 shows and moves to 1, at 1 moves to 2, at 2
            // resets to 0, so calls 1, 4, 7 show; the second if is separate, so a call at 0 both
            // shows and increments.
            if (AdsCount2 == 0) {
                displayInterstitial();
                Toast.makeText(mContext, "displaying", Toast.LENGTH_SHORT);
            } if (AdsCount2 == 2) {
                AdsCount2 = 0;
            } else {
                AdsCount2 = AdsCount2 +1 ;

            }
        }
    }





 String FB_ID;
    public void MK_Library()
    {
        FB_ID = mContext.getPackageName();

        byte[] data = new byte[0];
        try {
            data = FB_ID.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // Base64.DEFAULT breaks lines and ends with a newline, which is why the test below uses
        // contains rather than equals.
        String MK_Lib = Base64.encodeToString(data, Base64.DEFAULT);

        if (MK_Lib.contains("YmFyc2Euc21hcnQuZG9jdW1lbn"))
        {
            Log.d("REGG_OUT",MK_Lib);
        }
        else
        {
            Log.d("REGG_IN",MK_Lib);

            Handler handler = new Handler();
            // new Handler() binds to the looper of the thread running the constructor, so that
            // thread must have one, such as the main thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ((Activity) mContext).finishAffinity();
                    } else {
                        ((Activity) mContext).finish();
                    }



                    System.exit(0);


                }
            }, 100);

        }


    }


}
