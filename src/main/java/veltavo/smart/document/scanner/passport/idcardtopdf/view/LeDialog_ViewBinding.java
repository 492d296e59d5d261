/*
 * ButterKnife binding for LeDialog. It finds the message and edit views, then finds the two button
 * views, stores each in its field and gives it a click listener that forwards to clickNegative or
 * clickPositive. unbind clears all of these references.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LeDialog_ViewBinding implements Unbinder {
  private LeDialog target;

  private View viewNegative;

  private View viewPositive;

  public LeDialog_ViewBinding(final LeDialog target, View source) {
    this.target = target;

    View view;
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.dialog_normal_text, "field 'mTextView'", TextView.class);
    target.mEditView = Utils.findRequiredViewAsType(source, R.id.dialog_normal_edit, "field 'mEditView'", EditText.class);
    // One lookup serves both the field and the click method. castView then throws, naming the
    // field, if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.dialog_normal_negative, "field 'mNegativeView' and method 'clickNegative'");
    target.mNegativeView = Utils.castView(view, R.id.dialog_normal_negative, "field 'mNegativeView'", TextView.class);
    viewNegative = view;
    // The debouncing listener drops a repeat tap until its reset runs on the main thread, so a
    // double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNegative();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_normal_positive, "field 'mPositiveView' and method 'clickPositive'");
    target.mPositiveView = Utils.castView(view, R.id.dialog_normal_positive, "field 'mPositiveView'", TextView.class);
    viewPositive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPositive();
      }
    });
  }

  @Override
  public void unbind() {
    LeDialog target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mEditView = null;
    target.mNegativeView = null;
    target.mPositiveView = null;

    // Removing the listeners stops the buttons from holding the binding and the dialog.
    viewNegative.setOnClickListener(null);
    viewNegative = null;
    viewPositive.setOnClickListener(null);
    viewPositive = null;
  }
}
