/*
 * Connects a palette row's imageView and filterText to item_palette_image_view and
 * item_palette_text_view, throwing if the row layout lacks either, and clears both on unbind.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.filter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PaletteAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PaletteAdapter.ViewHolder target;

  public PaletteAdapter$ViewHolder_ViewBinding(PaletteAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_palette_image_view, "field 'imageView'", ImageView.class);
    target.filterText = Utils.findRequiredViewAsType(source, R.id.item_palette_text_view, "field 'filterText'", TextView.class);
  }

  /**
   * The target is dropped on the first call, so a second unbind throws IllegalStateException
   * instead of clearing again.
   */
  @Override
  public void unbind() {
    PaletteAdapter.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.imageView = null;
    target.filterText = null;
  }
}
