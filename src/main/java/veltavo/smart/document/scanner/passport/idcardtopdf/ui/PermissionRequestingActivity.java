/*
 * Shows the system permission prompt for the names passed in the permissions string-array extra,
 * hands the outcome to PermissionUtil and then finishes. Below Android M, where permissions are
 * granted at install, it reports every permission as granted without prompting. An absent or empty
 * list finishes at once with no report.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import veltavo.smart.document.scanner.passport.idcardtopdf.util.PermissionUtil;

public class PermissionRequestingActivity extends Activity {

    private String[] requestedPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestedPermissions = getIntent().getStringArrayExtra("permissions");
        if (requestedPermissions == null || requestedPermissions.length == 0) {
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(requestedPermissions, 1);
        } else {
            int[] grantResults = new int[requestedPermissions.length];
            for (int i = 0; i < requestedPermissions.length; i++) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
            PermissionUtil.onRequestPermissionsResult(this, requestedPermissions, grantResults);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request made in onCreate. An interrupted request arrives with empty
        // arrays and is not reported, but the activity still finishes.
        if (requestCode == 1 && permissions.length > 0 && grantResults.length > 0) {
            PermissionUtil.onRequestPermissionsResult(this, permissions, grantResults);
        }
        finish();
    }
}
