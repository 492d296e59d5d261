/*
 * Wires SettingsActivity's views and click handlers for ButterKnife. The constructor looks up the
 * four bound views and the three clickable rows in the source view, and forwards clicks to the
 * activity's methods. The row views are kept in fields so that unbind can detach their listeners
 * and clear every reference.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.ui;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View viewSettingsAbout;

  private View viewPdfSize;

  private View viewPdfMarginse;

  /**
   * Each findRequired call throws, naming the quoted field or method, if the id is missing or the
   * view has the wrong type. A layout change therefore fails at bind time.
   */
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    target.mSize = Utils.findRequiredViewAsType(source, R.id.size, "field 'mSize'", TextView.class);
    target.mMarginse = Utils.findRequiredViewAsType(source, R.id.marginse, "field 'mMarginse'", TextView.class);
    target.mSmartCropSwitch = Utils.findRequiredViewAsType(source, R.id.smart_crop_switch, "field 'mSmartCropSwitch'", SwitchCompat.class);
    target.notificationBarSwitch = Utils.findRequiredViewAsType(source, R.id.notification_bar_switch, "field 'notificationBarSwitch'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.settings_about, "method 'forwardAboutPage'");
    viewSettingsAbout = view;
    // DebouncingOnClickListener drops repeat clicks until its reset runs on the main thread, so a
    // quick double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forwardAboutPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.pdf_size, "method 'forwarSizepage'");
    viewPdfSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forwarSizepage();
      }
    });
    view = Utils.findRequiredView(source, R.id.pdf_marginse, "method 'forwarMarginsePage'");
    viewPdfMarginse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forwarMarginsePage();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSize = null;
    target.mMarginse = null;
    target.mSmartCropSwitch = null;
    target.notificationBarSwitch = null;

    // Removing the listeners stops the views from holding the binding and, through it, the
    // activity.
    viewSettingsAbout.setOnClickListener(null);
    viewSettingsAbout = null;
    viewPdfSize.setOnClickListener(null);
    viewPdfSize = null;
    viewPdfMarginse.setOnClickListener(null);
    viewPdfMarginse = null;
  }
}
