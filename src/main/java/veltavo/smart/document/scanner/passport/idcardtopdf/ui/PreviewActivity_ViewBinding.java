/*
 * Assigns PreviewActivity's view fields from a root view and clears them again in unbind. Every
 * lookup is required, so a layout lacking any of these ids stops binding with an exception instead
 * of leaving a field null. mEdit, mOCR, mDeleteView and mOcrLoadingView are bound as plain Views
 * with no cast. The rest are cast to the types the activity declares, including LeRecyclerView,
 * TopBar and PopupListView. No click listeners are attached here, so unbind only has to null the
 * fields.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.translate.PopupListView;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.LeRecyclerView;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.TopBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PreviewActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to detect a second call.
     */
    private PreviewActivity target;

    public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
        this.target = target;

        // The description string is used in the exception message when the id is missing or the
        // view has the wrong type, naming the field that failed.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pre_viewpager, "field 'mViewPager'", ViewPager.class);
        target.mEdit = Utils.findRequiredView(source, R.id.edit_pre, "field 'mEdit'");
        target.mOCR = Utils.findRequiredView(source, R.id.ocr_pre, "field 'mOCR'");
        target.mDeleteView = Utils.findRequiredView(source, R.id.delete_preview, "field 'mDeleteView'");
        target.mWhichPage = Utils.findRequiredViewAsType(source, R.id.which_page, "field 'mWhichPage'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.pre_listview, "field 'mListView'", LeRecyclerView.class);
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTopBar'", TopBar.class);
        target.translatePreview = Utils.findRequiredViewAsType(source, R.id.translate_preview, "field 'translatePreview'", ImageView.class);
        target.translateLayout = Utils.findRequiredViewAsType(source, R.id.translate_layout, "field 'translateLayout'", FrameLayout.class);
        target.translateImage = Utils.findRequiredViewAsType(source, R.id.translate_image, "field 'translateImage'", ImageView.class);
        // from goes with the mFromLanguage views bound below it, and to goes with the mToLanguage
        // views, matching their ids.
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
        target.mTranslateLayout = Utils.findRequiredViewAsType(source, R.id.rl_translate_mode, "field 'mTranslateLayout'", RelativeLayout.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", FrameLayout.class);
        // This field binds to the translate_loading id, so renaming that id in the layout requires
        // changing this line too.
        target.mOcrLoadingView = Utils.findRequiredView(source, R.id.translate_loading, "field 'mOcrLoadingView'");
    }

    @Override
    public void unbind() {
        PreviewActivity target = this.target;
        // A second unbind throws instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field leaves the activity holding no views after unbinding; the order
        // matches the binding order above.
        target.mViewPager = null;
        target.mEdit = null;
        target.mOCR = null;
        target.mDeleteView = null;
        target.mWhichPage = null;
        target.mListView = null;
        target.mTopBar = null;
        target.translatePreview = null;
        target.translateLayout = null;
        target.translateImage = null;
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
        target.mTranslateLayout = null;
        target.loadingView = null;
        target.mOcrLoadingView = null;
    }
}
