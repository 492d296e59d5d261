/*
 * Connects FilterFragment.paletteView to the palette_recycler_view view of the inflated layout,
 * throwing if the layout lacks it, and clears the field again on unbind.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.filter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FilterFragment_ViewBinding implements Unbinder {
  private FilterFragment target;

  public FilterFragment_ViewBinding(FilterFragment target, View source) {
    this.target = target;

    target.paletteView = Utils.findRequiredViewAsType(source, R.id.palette_recycler_view, "field 'paletteView'", RecyclerView.class);
  }

  /**
   * Unbinding a second time throws IllegalStateException, since the first call clears target.
   */
  @Override
  public void unbind() {
    FilterFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.paletteView = null;
  }
}
