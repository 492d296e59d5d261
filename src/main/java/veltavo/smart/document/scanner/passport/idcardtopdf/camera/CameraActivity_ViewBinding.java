/*
 * Connects a CameraActivity to its layout. The constructor looks up each view by resource id
 * inside the given root and stores it in the matching activity field. unbind later sets every one
 * of those fields back to null. The lookups are required, so a layout missing an id, or holding a
 * view of another type, raises an IllegalStateException whose message quotes the field text passed
 * in. The constructor must run before the activity uses these fields, and each binding can be
 * unbound only once.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.camera;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.translate.PopupListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CameraActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, and used only to detect a repeated unbind.
   */
  private CameraActivity target;

  /**
   * source is the root searched for every id. Lookups run in field order, so the first missing
   * view stops the constructor with the earlier fields already assigned.
   */
  public CameraActivity_ViewBinding(CameraActivity target, View source) {
    this.target = target;

    target.mTakePicView = Utils.findRequiredViewAsType(source, R.id.take_picture, "field 'mTakePicView'", ImageView.class);
    target.mTakenView = Utils.findRequiredViewAsType(source, R.id.taken_pic, "field 'mTakenView'", AppCompatImageView.class);
    target.mNumberView = Utils.findRequiredViewAsType(source, R.id.pic_number_view, "field 'mNumberView'", TextView.class);
    // from and to are the containers of the two language pickers. Each picker has its own list,
    // layout, arrow icon and label, bound in the lines that follow it.
    target.from = Utils.findRequiredViewAsType(source, R.id.from, "field 'from'", ViewGroup.class);
    target.mFromLanguageList = Utils.findRequiredViewAsType(source, R.id.from_language_list, "field 'mFromLanguageList'", PopupListView.class);
    target.mFromLanguageLayout = Utils.findRequiredViewAsType(source, R.id.from_language_layout, "field 'mFromLanguageLayout'", RelativeLayout.class);
    target.mFromLanguageDown = Utils.findRequiredViewAsType(source, R.id.from_language_down, "field 'mFromLanguageDown'", ImageView.class);
    target.mFromLanguageText = Utils.findRequiredViewAsType(source, R.id.from_language_text, "field 'mFromLanguageText'", TextView.class);
    target.to = Utils.findRequiredViewAsType(source, R.id.to, "field 'to'", ViewGroup.class);
    target.mToLanguageList = Utils.findRequiredViewAsType(source, R.id.to_language_list, "field 'mToLanguageList'", PopupListView.class);
    target.mToLanguageLayout = Utils.findRequiredViewAsType(source, R.id.to_language_layout, "field 'mToLanguageLayout'", RelativeLayout.class);
    target.mToLanguageDown = Utils.findRequiredViewAsType(source, R.id.to_language_down, "field 'mToLanguageDown'", ImageView.class);
    target.mToLanguageText = Utils.findRequiredViewAsType(source, R.id.to_language_text, "field 'mToLanguageText'", TextView.class);
    target.mTranslateView = Utils.findRequiredViewAsType(source, R.id.translate_view, "field 'mTranslateView'", TextView.class);
    target.mTranslateLayout = Utils.findRequiredViewAsType(source, R.id.rl_translate_mode, "field 'mTranslateLayout'", RelativeLayout.class);
    target.mOCRView = Utils.findRequiredViewAsType(source, R.id.ocr_view, "field 'mOCRView'", TextView.class);
    target.mSingleView = Utils.findRequiredViewAsType(source, R.id.single_view, "field 'mSingleView'", TextView.class);
    target.mBatchView = Utils.findRequiredViewAsType(source, R.id.batch_view, "field 'mBatchView'", TextView.class);
    target.mLightView = Utils.findRequiredViewAsType(source, R.id.light_setting, "field 'mLightView'", ImageView.class);
    // This is the only lookup without a type check, so any kind of view under camera_save_doc is
    // accepted.
    target.mSaveView = Utils.findRequiredView(source, R.id.camera_save_doc, "field 'mSaveView'");
    target.mCloseView = Utils.findRequiredViewAsType(source, R.id.close_iv, "field 'mCloseView'", ImageView.class);
    // The OCR group is a container and a counter row, each with its own labels. All of them must
    // exist in the layout even if the activity hides some of them.
    target.mOcrLayout = Utils.findRequiredViewAsType(source, R.id.rl_ocr_layout, "field 'mOcrLayout'", RelativeLayout.class);
    target.mOcrTimesLayout = Utils.findRequiredViewAsType(source, R.id.ll_ocr_times, "field 'mOcrTimesLayout'", LinearLayout.class);
    target.mOcrAd = Utils.findRequiredViewAsType(source, R.id.tv_ocr_ad, "field 'mOcrAd'", TextView.class);
    target.mOcrTimes = Utils.findRequiredViewAsType(source, R.id.tv_ocr_times, "field 'mOcrTimes'", TextView.class);
    target.mOcrTencent = Utils.findRequiredViewAsType(source, R.id.tv_ocr_tencent, "field 'mOcrTencent'", TextView.class);
    target.mOcrGoogle = Utils.findRequiredViewAsType(source, R.id.tv_ocr_google, "field 'mOcrGoogle'", TextView.class);
  }

  /**
   * Reverses the constructor. A second call throws IllegalStateException instead of clearing
   * again.
   */
  @Override
  public void unbind() {
    CameraActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is marked cleared first. The fields are then cleared through the local copy,
    // which is why the method reads this.target only once.
    this.target = null;

    // Dropping every view reference lets the views be collected while the activity object still
    // exists. Any later read of these fields sees null.
    target.mTakePicView = null;
    target.mTakenView = null;
    target.mNumberView = null;
    target.from = null;
    target.mFromLanguageList = null;
    target.mFromLanguageLayout = null;
    target.mFromLanguageDown = null;
    target.mFromLanguageText = null;
    target.to = null;
    target.mToLanguageList = null;
    target.mToLanguageLayout = null;
    target.mToLanguageDown = null;
    target.mToLanguageText = null;
    target.mTranslateView = null;
    target.mTranslateLayout = null;
    target.mOCRView = null;
    target.mSingleView = null;
    target.mBatchView = null;
    target.mLightView = null;
    target.mSaveView = null;
    target.mCloseView = null;
    target.mOcrLayout = null;
    target.mOcrTimesLayout = null;
    target.mOcrAd = null;
    target.mOcrTimes = null;
    target.mOcrTencent = null;
    target.mOcrGoogle = null;
  }
}
