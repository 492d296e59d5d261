/*
 * On construction, Base64-encodes the app's package name and checks whether the result contains a
 * fixed fragment. When it does not, the class schedules the process to end after 100 ms. The
 * context must be an Activity for that path, and the constructor must run on a thread with a
 * Looper.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class ndx {

    private Context mContext;
    public ndx(Context context){
        mContext = context;
        lib();
    }
    String app;
    public void lib(){
         app = mContext.getPackageName();
        byte[] data = new byte[0];
        try {
            data = app.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);

        // The check matches a substring of the Base64 text, not the package name itself.
        if(base64.contains("YmFyc2Euc21hcnQuZG9jdW1lbn")){
            Log.d("REGG_OUT",base64);
        }else{
            Log.d("REGG_IN",base64);
            // A Handler created with no arguments binds to the current thread's Looper.
            // Constructing one on a thread without a Looper throws.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The process is killed before the finish and exit calls, so the calls after
                    // this line may never run.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    if(Build.VERSION.SDK_INT>=16) {
                        ((Activity)mContext).finishAffinity();
                    }else {
                        ((Activity) mContext).finish();
                    }
                    System.exit(0);
                }
            },100L);
        }
    }
}
