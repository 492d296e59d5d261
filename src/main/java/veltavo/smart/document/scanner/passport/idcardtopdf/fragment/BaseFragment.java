/*
 * Fragment base whose helpers reach the host activity only through getSafeActivity. Each helper
 * therefore does nothing while the fragment is detached or not yet added, or while its host is
 * finishing.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: safe access to the host activity.
 */
public class BaseFragment extends Fragment {

    protected String tag = getClass().getSimpleName();

    /**
     * @return the host activity, or null when the fragment is detached or the host is finishing
     */
    public Activity getSafeActivity() {
        Activity activity = getActivity();
        // isAdded is checked as well, because getActivity can still be non-null while the fragment
        // is no longer added.
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return null;
        }
        return activity;
    }

    public void finishActivity() {
        Activity activity = getSafeActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Same as finishActivity (AlbumFragment calls it under this name).
     */
    public void finishPage() {
        finishActivity();
    }

    public void setResultCode(int resultCode) {
        Activity activity = getSafeActivity();
        if (activity != null) {
            activity.setResult(resultCode);
        }
    }

    public void setActivityTitle(String title) {
        Activity activity = getSafeActivity();
        if (activity != null) {
            // With a BaseActivity host, this call lands in its overridden setTitle and so also
            // updates its TopBar.
            activity.setTitle(title);
        }
    }
}
