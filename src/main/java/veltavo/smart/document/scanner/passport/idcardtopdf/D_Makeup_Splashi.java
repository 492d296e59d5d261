/*
 * Shows a full-screen splash with two buttons built in code: one opens MainActivity and, unless
 * ads are off, shows a preloaded interstitial; the other starts an in-app purchase of ITEM_SKU.
 * The boolean "value" in the "AdsNO" preferences drives the ads: onCreate reads it once and
 * onProductPurchased sets it to false. onCreate builds the layout, starts loading the first
 * interstitial, creates and initializes the BillingProcessor, then asks for any missing runtime
 * permissions. Billing results return through onActivityResult and the IBillingHandler callbacks,
 * and the processor is released in onDestroy.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import veltavo.smart.document.scanner.passport.idcardtopdf.ui.MainActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class D_Makeup_Splashi extends Activity implements  BillingProcessor.IBillingHandler
{
    /**
     * Loaded in onCreate and loaded again whenever a shown ad is closed, so a later display can
     * find one ready.
     */
    InterstitialAd mInterstitialAd;
    static final String ITEM_SKU = "com.smart.document.key.pro";
    BillingProcessor bp;
    ndx contextHelper;
Button startButton,proButton;
    /**
     * Does nothing if no ad has finished loading, so a tap before the load completes simply skips
     * the ad.
     */
    private void displayInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        RelativeLayout rl = new RelativeLayout(this);

        final SharedPreferences prefs;
        prefs = getSharedPreferences("AdsNO", 0);
        // Defaults to true, so ads show until a purchase stores false; the value is captured once
        // here and the start button's listener keeps this copy even after a purchase in the same
        // session.
        Boolean AdsDekhao = prefs.getBoolean("value", true);

        RelativeLayout InnerRelativeLayout=new RelativeLayout(this);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        startButton = new Button(this);
        proButton = new Button(this);

        proButton.setBackgroundResource(R.drawable.abc_ic_star_black_16dp);

        proButton.setTextSize(17);
        proButton.setTextColor(Color.parseColor("#ba0c24"));
        proButton.setText("Get Pro Version");
        // The id lets the start button's wrapper be placed ABOVE this button; the id 1 given to
        // the start button is not used by any layout rule here.
        proButton.setId(18);

        startButton.setBackgroundResource(R.drawable.abc_ic_star_black_36dp);
        startButton.setTextSize(20);
        startButton.setTextColor(Color.parseColor("#ffffff"));
        startButton.setText("Let's Start");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            startButton.setAllCaps(false);
        }
        startButton.setId(1);

        contextHelper = new ndx(getApplicationContext());

proButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v)
    {
        // bp is assigned later in onCreate, but clicks can only arrive after onCreate returns, so
        // it is set by then.
        bp.purchase(D_Makeup_Splashi.this, ITEM_SKU);
    }
});

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

        // The splash is not finished here, so pressing back in MainActivity returns to it.
        Intent in = new Intent(D_Makeup_Splashi.this, MainActivity.class);
        startActivity(in);

        if(AdsDekhao){
            displayInterstitial();
        }
            }
        });


        Resources r = getResources();
        // Sizes are given in dp and converted to pixels for the current screen; e.g. 280 dp at
        // density 2.0 gives 560 px.
        int buttonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,280, r.getDisplayMetrics());
        int buttonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50, r.getDisplayMetrics());
        int startBottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10, r.getDisplayMetrics());
        int proBottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,30, r.getDisplayMetrics());


        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        RelativeLayout.LayoutParams lptv = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);

        // The pro button sits at the bottom centre 30 dp up; the start button, inside its own
        // wrapper, is centred above it with a 10 dp gap.
        lptv.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lptv.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lptv.setMargins(0, 0, 0, proBottomMargin);

        RelativeLayout.LayoutParams Irlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        Irlp.addRule(RelativeLayout.ABOVE,proButton.getId());
        Irlp.setMargins(0,0,0,startBottomMargin);
        Irlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        // lp sizes the start button inside the wrapper, while Irlp positions the wrapper within
        // rl.
        InnerRelativeLayout.addView(startButton,lp);
        rl.addView(InnerRelativeLayout,Irlp);
        rl.addView(proButton, lptv);

        rl.setBackgroundResource(R.drawable.icon_old);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(rl, rlp);
        mInterstitialAd = new InterstitialAd(this);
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
                // Loading again after each close keeps one ad queued for the next display call.
                requestNewInterstitial();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

        // this is passed as the handler, so purchase outcomes arrive through the IBillingHandler
        // methods below.
        bp = new BillingProcessor(this, "YOUR_LICENSE_KEY", this);
        bp.initialize();
        requestPermissions();

    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor sees each result first; only results it does not handle reach the
        // default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from release is caught and ignored, so closing the activity continues
        // regardless.
        try
        {
            if (bp != null)
                bp.release();
        }
        catch (Exception e)
        {

        }

    }


    @Override
    public void onBackPressed()
    {
        // Back never closes the splash directly; it always goes through the exit dialog.
        viewDialog();
    }


    @SuppressLint("NewApi")
    void viewDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("Do you want to exit?");
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // finishAffinity closes this activity and the activities below it in the task that
                // share its affinity.
                finishAffinity();

            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Cancelling closes the dialog and shows an interstitial whenever one is loaded.
                displayInterstitial();

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }





    private static final String TAG = "InAppBilling";
    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {

        // Any completed purchase, whatever its productId, hides the pro button and stores false,
        // so the next onCreate here and every new Meri_Add_Wali_Class instance treat ads as off;
        // commit writes synchronously.
        proButton.setVisibility(View.INVISIBLE);
        SharedPreferences obj = getSharedPreferences("AdsNO", 0);
        SharedPreferences.Editor editor = obj.edit();
        editor.putBoolean("value", false);
        editor.commit();

    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
    }

    @Override
    public void onBillingInitialized() {
    }


    private static final String[] REQUIRED_PERMISSIONS = {  Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO };


    /**
     * Request runtime permissions
     */
    private void requestPermissions()
    {
        // Only permissions not yet granted are requested, so when all four are granted no dialog
        // appears.
        List<String> permissionsNeeded = getMissingPermissions(REQUIRED_PERMISSIONS);
        if (!permissionsNeeded.isEmpty())
        {
            needPermissionsRationale(permissionsNeeded);
            // Request code 0 is used, and the results callback below takes no action on the
            // outcome.
            ActivityCompat.requestPermissions(this,
                    permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 0);
        }
    }

    /**
     * Determine whether we need to show permission rationale UI for the specified permissions
     */
    private boolean needPermissionsRationale(List<String> permissions) {
        // Returns true at the first permission for which the system advises an explanation, such
        // as one the user denied before; an empty list gives false.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results)
    {

    }

    /**
     * Get a list of all missing permissions
     */
    private List<String> getMissingPermissions(final String[] requiredPermissions)
    {
        // Keeps the order of requiredPermissions; an empty result means every permission is
        // already granted.
        List<String> missingPermissions = new ArrayList<String>();

        for (String permission : requiredPermissions) {
            int status = ContextCompat.checkSelfPermission(getApplicationContext(), permission);
            if (status != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }

        return missingPermissions;
    }




}
