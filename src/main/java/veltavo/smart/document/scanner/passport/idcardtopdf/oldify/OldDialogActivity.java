/*
 * Dialog-styled screen with two buttons: start launches CameraActivity for a result, and cancel
 * closes the screen at once. When the camera returns under this screen's request code, the screen
 * closes whatever the result code is, so backing out of the camera also dismisses the dialog.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.oldify;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.camera.CameraActivity;

/**
 * Dialog-styled entry of the face-ageing feature: start opens the face camera (face type 5, one
 * face); its answer closes this screen.
 */
public class OldDialogActivity extends AppCompatActivity {

    /**
     * Matched only in onActivityResult below; a result under any other request code leaves the
     * screen open.
     */
    private static final int REQUEST_OLD_CAMERA = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_activity_dialog);
        findViewById(R.id.tv_old_start).setOnClickListener(
                v -> CameraActivity.start(this, 5, 1, REQUEST_OLD_CAMERA));
        findViewById(R.id.tv_old_cancel).setOnClickListener(v -> finish());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OLD_CAMERA) {
            finish();
        }
    }
}
