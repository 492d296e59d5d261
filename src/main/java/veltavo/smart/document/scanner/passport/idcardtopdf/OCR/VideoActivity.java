/*
 * Activity started for a result, with a request type passed in the "type" extra. onCreate reads
 * the type into requestType, defaulting to -1 when the extra is absent. onDestroy disposes the
 * held Disposable if it is still active.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.OCR;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import io.reactivex.disposables.Disposable;

public class VideoActivity extends AppCompatActivity {

    private int requestType;
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            requestType = intent.getIntExtra("type", -1);
        }
    }

    @Override
    protected void onDestroy() {
        if(null != disposable && !disposable.isDisposed()){
            disposable.dispose();
        }

        super.onDestroy();
    }

    /**
     * The same requestType is sent as the extra and used as the request code, so the caller's
     * onActivityResult can match the reply to it.
     */
    public static void start(Activity activity, int requestType) {
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("type", requestType);
        activity.startActivityForResult(intent, requestType);
    }
}
