/*
 * Connects DocsFragment's four view fields and its two bottom-bar click handlers to an inflated
 * layout, and undoes this in unbind. Required lookups throw when an id is missing, with the field
 * or method name in the message, and clicks pass through debouncing listeners before reaching the
 * fragment.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.docs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DocsFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which makes a second unbind throw.
   */
  private DocsFragment target;

  /**
   * The click views are kept so unbind can detach their listeners.
   */
  private View viewBottomBack;

  private View viewBottomDelete;

  public DocsFragment_ViewBinding(final DocsFragment target, View source) {
    this.target = target;

    View view;
    target.mDataView = Utils.findRequiredViewAsType(source, R.id.documents_data, "field 'mDataView'", RecyclerView.class);
    target.mBottomBarView = Utils.findRequiredView(source, R.id.docs_bottombar, "field 'mBottomBarView'");
    target.mCountView = Utils.findRequiredViewAsType(source, R.id.docs_bottombar_count, "field 'mCountView'", TextView.class);
    target.mEmptyBgView = Utils.findRequiredView(source, R.id.empty_bg_layout, "field 'mEmptyBgView'");
    view = Utils.findRequiredView(source, R.id.docs_bottombar_back, "method 'clickBottomBack'");
    viewBottomBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBottomBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.docs_bottombar_delete, "method 'clickBottomDelete'");
    viewBottomDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBottomDelete();
      }
    });
  }

  @Override
  public void unbind() {
    DocsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated unbind fails at the check above instead of
    // clearing the fields again.
    this.target = null;

    target.mDataView = null;
    target.mBottomBarView = null;
    target.mCountView = null;
    target.mEmptyBgView = null;

    viewBottomBack.setOnClickListener(null);
    viewBottomBack = null;
    viewBottomDelete.setOnClickListener(null);
    viewBottomDelete = null;
  }
}
