/*
 * Butter Knife view binding for OCRAdapter.ViewHolder. The constructor looks up two required
 * TextViews by ID in the item view and stores them in the holder. unbind nulls those fields and
 * throws if it is called a second time.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.OCR;

import android.view.View;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OCRAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OCRAdapter.ViewHolder target;

  public OCRAdapter$ViewHolder_ViewBinding(OCRAdapter.ViewHolder target, View source) {
    this.target = target;

    target.dataTextView = Utils.findRequiredViewAsType(source, R.id.ocr_data, "field 'dataTextView'", TextView.class);
    target.positionTextView = Utils.findRequiredViewAsType(source, R.id.ocr_position, "field 'positionTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    OCRAdapter.ViewHolder target = this.target;
    // The first unbind clears target, so any later call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataTextView = null;
    target.positionTextView = null;
  }
}
