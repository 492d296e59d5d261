/*
 * Fills EditFragment's image view from the inflated layout by id and clears it on unbind; a
 * missing or wrongly typed view throws, and unbinding twice throws IllegalStateException.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.ui;

import android.view.View;
import android.widget.ImageView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EditFragment_ViewBinding implements Unbinder {
  private EditFragment target;

  public EditFragment_ViewBinding(EditFragment target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.edit_img, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    EditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
