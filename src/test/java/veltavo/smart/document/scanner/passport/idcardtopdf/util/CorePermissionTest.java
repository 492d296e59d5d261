/*
 * Checks the camera permission route of PermissionUtil.requestPermissions under Robolectric. A
 * fragment attached to a plain FragmentActivity asks for the permission, and the host starts
 * PermissionRequestingActivity, which starts the system permission request. Its
 * onRequestPermissionsResult hands both arrays to the caller's callback and finishes the page,
 * showing the permission_deny toast on denial. The request helper asserts each step and returns
 * the page so a test can feed it a result, and the two fields carry what the callback received
 * back to the assertions.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.BaseFragment;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.PermissionRequestingActivity;

@RunWith(RobolectricTestRunner.class)
public class CorePermissionTest {

    /**
     * Only the callback lambdas write these, and they stay null until a callback runs; a test sets
     * results back to null before a second request so a stale value cannot pass the check.
     */
    private String[] permissions;
    private int[] results;

    /**
     * Each assertion pins one step: the host's intent must resolve to
     * PermissionRequestingActivity, the page is built from that same intent so it sees the
     * permissions it carries, and the page must start the system request action for exactly
     * CAMERA.
     */
    private PermissionRequestingActivity request(FragmentActivity host, BaseFragment fragment) {
        PermissionUtil.requestPermissions(fragment, new String[]{Manifest.permission.CAMERA},
                (p, r) -> { permissions = p; results = r; });
        // getNextStartedActivity takes the intent off the shadow's queue, so a later null check on
        // the same host sees only newer starts.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ResolveInfo target = host.getPackageManager().resolveActivity(intent, 0);
        assertEquals(PermissionRequestingActivity.class.getName(), target.activityInfo.name);
        PermissionRequestingActivity page = Robolectric.buildActivity(PermissionRequestingActivity.class, intent).setup().get();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(page).getNextStartedActivity().getAction());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(page).getLastRequestedPermission().requestedPermissions);
        return page;
    }

    /**
     * commitNow attaches the fragment to the host before this returns, not on a later looper pass.
     */
    private static BaseFragment attach(FragmentActivity host) {
        BaseFragment fragment = new BaseFragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        return fragment;
    }

    @Test
    public void grantedReachesTheCallback() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionRequestingActivity page = request(host, attach(host));
        // Granting in the shadow application makes the permission really held, and the follow-up
        // request that opens no page depends on that.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED}, results);
        assertTrue(page.isFinishing());
        assertNull(ShadowToast.getLatestToast());

        // granted now: the callback runs at once and no page opens
        results = null;
        PermissionUtil.requestPermissions(attach(host), new String[]{Manifest.permission.CAMERA}, (p, r) -> results = r);
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED}, results);
        // The page's intent was already taken off the queue by request, so null here means the
        // second call started nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void deniedTellsTheUser() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionRequestingActivity page = request(host, attach(host));
        page.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // Runs the work queued on the main looper, so the toast and the callback values are in
        // place before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, permissions);
        assertArrayEquals(new int[]{PackageManager.PERMISSION_DENIED}, results);
        assertEquals(page.getString(R.string.permission_deny), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
