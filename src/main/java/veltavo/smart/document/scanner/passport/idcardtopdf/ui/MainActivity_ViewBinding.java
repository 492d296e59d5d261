/*
 * Connects MainActivity's annotated fields to views found under a given root and attaches
 * debounced click listeners that call the activity's click methods; unbind undoes all of this.
 * Every lookup is required, so a layout missing one of these ids throws instead of leaving a null
 * field. The import button and the mask both call clickImport, so tapping the mask closes an open
 * import panel. Views that have listeners are kept in fields so unbind can detach them, and a
 * second unbind throws.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private MainActivity target;

  private View cameraView;

  private View importView;

  private View settingsView;

  private View albumView;

  private View wordView;

  private View maskView;

  /**
   * old_enter has no field on the activity; only its click handler is bound, so this reference is
   * the only one kept.
   */
  private View oldEnterView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.ivBridge = Utils.findRequiredViewAsType(source, R.id.iv_bridge, "field 'ivBridge'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.main_camera, "field 'mainCamera' and method 'clickCamera'");
    target.mainCamera = Utils.castView(view, R.id.main_camera, "field 'mainCamera'", ImageView.class);
    cameraView = view;
    // DebouncingOnClickListener drops further clicks that arrive before the same frame ends, so a
    // quick double tap runs clickCamera once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_import, "field 'mainImport' and method 'clickImport'");
    target.mainImport = Utils.castView(view, R.id.main_import, "field 'mainImport'", ImageView.class);
    importView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickImport();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_settings, "field 'mainSettings' and method 'clickSettings'");
    target.mainSettings = Utils.castView(view, R.id.main_settings, "field 'mainSettings'", ImageView.class);
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_album, "field 'mainAlbum' and method 'clickAlbum'");
    target.mainAlbum = Utils.castView(view, R.id.main_album, "field 'mainAlbum'", ImageView.class);
    albumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickAlbum();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_word, "field 'mainWord' and method 'clickWord'");
    target.mainWord = Utils.castView(view, R.id.main_word, "field 'mainWord'", ImageView.class);
    wordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickWord();
      }
    });
    // The mask is stored as a plain View with no cast and shares clickImport with the import
    // button.
    view = Utils.findRequiredView(source, R.id.v_mask, "field 'vMask' and method 'clickImport'");
    target.vMask = view;
    maskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickImport();
      }
    });
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", FrameLayout.class);
    // The description names only the method, because no activity field takes this view.
    view = Utils.findRequiredView(source, R.id.old_enter, "method 'clickOld'");
    oldEnterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickOld();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Reading target into a local first lets the fields be nulled after this.target is cleared,
    // and the check rejects a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBridge = null;
    target.mainCamera = null;
    target.mainImport = null;
    target.mainSettings = null;
    target.mainAlbum = null;
    target.mainWord = null;
    target.vMask = null;
    target.mainContent = null;

    // Listeners are removed before the references are dropped, so the views no longer reach the
    // activity through the anonymous listeners.
    cameraView.setOnClickListener(null);
    cameraView = null;
    importView.setOnClickListener(null);
    importView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    albumView.setOnClickListener(null);
    albumView = null;
    wordView.setOnClickListener(null);
    wordView = null;
    maskView.setOnClickListener(null);
    maskView = null;
    oldEnterView.setOnClickListener(null);
    oldEnterView = null;
  }
}
