/*
 * Wires the shared face-result views into the activity. The constructor finds the content layout
 * in the given root view and stores it on the activity. It also finds two tap targets and routes
 * each one through a debouncing listener, the first to accomplish() and the second to retest().
 * Both tap views are kept in fields so that unbind() can detach their listeners and drop every
 * reference. unbind() works once, and a second call throws. Subclass bindings clear their own
 * fields and then call super.unbind().
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face;

import android.view.View;
import android.view.ViewGroup;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BaseFaceResultActivity_ViewBinding implements Unbinder {
    private BaseFaceResultActivity target;
    private View accomplishView;
    private View retestView;

    public BaseFaceResultActivity_ViewBinding(final BaseFaceResultActivity baseFaceResultActivity, View view) {
        this.target = baseFaceResultActivity;
        // The "required" lookups fail at once if the id is missing from the inflated layout, so a
        // layout change that drops these ids breaks activity startup rather than leaving a null
        // field.
        baseFaceResultActivity.mContentLayout = Utils.findRequiredViewAsType(view, R.id.content_view, "field 'mContentLayout'", ViewGroup.class);
        View accomplishView = Utils.findRequiredView(view, R.id.tv_accomplish, "method 'accomplish'");
        this.accomplishView = accomplishView;
        accomplishView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                baseFaceResultActivity.accomplish();
            }
        });
        View retestView = Utils.findRequiredView(view, R.id.tv_retest, "method 'retest'");
        this.retestView = retestView;
        retestView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                baseFaceResultActivity.retest();
            }
        });
    }

    @Override
    public void unbind() {
        BaseFaceResultActivity baseFaceResultActivity = this.target;
        // target doubles as the "still bound" flag: it is nulled first, so a repeated unbind()
        // lands here.
        if (baseFaceResultActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        baseFaceResultActivity.mContentLayout = null;
        this.accomplishView.setOnClickListener(null);
        this.accomplishView = null;
        this.retestView.setOnClickListener(null);
        this.retestView = null;
    }
}
