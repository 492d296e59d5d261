/*
 * Handles Android runtime permission requests through a separate activity and passes the results
 * to a callback. requestPermissions keeps only the permissions that are not yet granted. If none
 * remain, it calls the callback at once with every result granted. Otherwise it stores the
 * callback in a static list and starts an activity, named by an action, with the missing
 * permissions. That activity's result must reach onRequestPermissionsResult, which calls the
 * stored callback, shows a toast when the first result is denied, and drops the list. Below API 23
 * every permission counts as granted, and camera availability is tested by opening the camera.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.support.v4.app.Fragment;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Android M 新增runtime permission
 */
public class PermissionUtil {

    /**
     * Receives permission names and grant codes in matching order. An immediate answer passes the
     * caller's full array; a real request passes whatever the permission activity hands on.
     */
    public interface PermissionCallback {
        void onRequestPermissionsResult(final String[] permissions, final int[] grantResults);
    }

    /**
     * Null whenever no request is pending; addCallback keeps at most one entry in it.
     */
    private static List<PermissionCallback> pendingCallbacks;

    /**
     * 保持一个全局的callback列表，询问权限后在onRequestPermissionsResult中调用callback
     * @param fragment
     * @param permissions
     * @param callback
     */
    public static void requestPermissions(final Fragment fragment, final String[] permissions,
                                          final PermissionCallback callback) {
        if (permissions == null || permissions.length == 0) {
            // A null or empty permission array is rejected with an exception before any callback
            // runs.
            throw new IllegalArgumentException("权限不能为空");
        }

        final List<String> needPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            // A fragment without an activity reports every permission as missing, so all of them
            // are requested.
            if (!hasPermission(fragment, permission)) {
                needPermissions.add(permission);
            }
        }
        //没有需要请求的权限，直接走callback
        if (needPermissions.isEmpty()) {
            LogUtil.logDebug("PermissionUtil", "Permissions granted.Call callback.");
            if (callback != null) {
                // The immediate answer pairs the full input array with one granted code per entry.
                callback.onRequestPermissionsResult(permissions, newGrantResults(permissions.length));
            }
            return;
        }
        String[] requestPermission = new String[needPermissions.size()];
        needPermissions.toArray(requestPermission);
        LogUtil.logDebug("PermissionUtil", "Permissions requesting " + Arrays.toString(requestPermission));
        // A null callback leaves any earlier stored callback in place, and that earlier callback
        // receives this result.
        addCallback(callback);
        // The activity for this action must pass its result to onRequestPermissionsResult, or the
        // callback is never called.
        final Intent intent = new Intent("veltavo.smart.document.scanner.passport.idcardtopdf.action.PAGE_REQUEST_PERMISSIONS");
        intent.putExtra("permissions", requestPermission);
        // The fragment must be attached to an activity, because startActivity on a detached
        // support Fragment throws IllegalStateException.
        fragment.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(final Fragment fragment, final String permission) {
        Activity activity;
        if (fragment instanceof BaseFragment) {
            // BaseFragment supplies its activity through getSafeActivity; other fragments use
            // getActivity, which is null when detached.
            activity = ((BaseFragment) fragment).getSafeActivity();
        } else {
            activity = fragment.getActivity();
        }
        // A missing activity counts as not granted.
        return activity != null && hasPermission(activity, permission);
    }

    public static boolean hasPermission(final Context context, final String permission) {
        if (!isRuntimePermissionNeeded()) {
            return true; //sdk版本小于23时，默认有权限
        }
        // From API 23, the permission is granted only if the system reports PERMISSION_GRANTED for
        // this context.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isRuntimePermissionNeeded() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static void addCallback(final PermissionCallback callback) {
        if (callback == null) {
            return;
        }
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<PermissionCallback>();
        } else {
            // Clearing before adding means a new request replaces any callback still waiting from
            // an earlier one, so only the latest request is answered.
            pendingCallbacks.clear();
        }
        pendingCallbacks.add(callback);
    }

    public static void onRequestPermissionsResult(final Activity activity, final String[] permissions,final int[] grantResults) {
        if (pendingCallbacks == null) {
            // With nothing stored, the result is ignored and no toast is shown.
            return;
        }

        for (PermissionCallback callback : pendingCallbacks) {
            if (null != callback) {
                callback.onRequestPermissionsResult(permissions, grantResults);
            }
        }

        // Only the first grant code decides the toast. Results of granted then denied show no
        // toast, while denied then granted does.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showToast(activity, R.string.permission_deny);
        }

        pendingCallbacks.clear();
        // Dropping the list makes each stored callback fire once; a repeated result finds null and
        // returns.
        pendingCallbacks = null;
    }

    private static int[] newGrantResults(int size) {
        int[] result = new int[size];
        for (int i = 0, n = result.length; i < n; i++) {
            // Every slot gets PERMISSION_GRANTED, one per requested permission.
            result[i] = PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }

    public static boolean isCameraAvailable() {
        if (!isRuntimePermissionNeeded()) {
            return isCameraAvailableBeforeM();
        } else {
            // From API 23 this returns true without opening the camera.
            return true;
        }
    }

    /**
     * 无运行时权限（SDK 23 之前）时，通过打开相机判断是否可用
     *
     * @return
     */
    private static boolean isCameraAvailableBeforeM() {
        Camera camera = null;
        try {
            // Camera.open throws when the camera is in use or cannot be reached, which is read as
            // unavailable.
            camera = Camera.open(0);
        } catch (Exception e) {
            LogUtil.logException("PermissionUtil", "isCameraAvailableBeforeM", e);
            return false;
        }
        if (camera == null) {
            return false;
        }
        try {
            // The camera is released straight away so the check leaves it free. A failure while
            // releasing still reports the camera as available.
            camera.release();
        } catch (Exception e) {
            return true;
        }
        return true;
    }
}
