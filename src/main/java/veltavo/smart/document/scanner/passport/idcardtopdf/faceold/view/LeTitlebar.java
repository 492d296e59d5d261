/*
 * Inflates a layout holding a title text and two icons, and mirrors four settings onto them:
 * title, title size in sp, back visibility and settings icon. Each setter stores its value and
 * calls refresh, which rewrites all three views from the stored state. The settings can therefore
 * be given in any order, and the last call for each one wins.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;

/**
 * Title bar of the face screens: back icon (iv_back), centred title, settings icon (title_settings).
 * The setters keep the state; refresh() applies it to the views.
 */
public class LeTitlebar extends RelativeLayout {

    /**
     * The views are public, but the next refresh overwrites any text, size, visibility or image
     * set on them directly, using the stored fields.
     */
    public TextView mTextView;
    public ImageView mBackView;
    public ImageView mSettingView;

    private CharSequence title;
    private boolean backVisible = true;
    private int settingResId;
    private int titleSize = 17;

    public LeTitlebar(Context context) {
        this(context, null);
    }

    public LeTitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.old_layout_titlebar, this);
        mTextView = findViewById(R.id.title_text);
        mBackView = findViewById(R.id.iv_back);
        mSettingView = findViewById(R.id.title_settings);
        // Applies the defaults at once: no title, 17 sp, back icon shown, and the settings icon
        // gone because its resource id is still 0.
        refresh();
    }

    public void setTitle(int resId) {
        // getText keeps any styling of the string resource, unlike getString.
        setTitle(getContext().getText(resId));
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        refresh();
    }

    public void setBackVisible(boolean visible) {
        this.backVisible = visible;
        refresh();
    }

    public void setSettingDrawble(int resId) {
        this.settingResId = resId;
        refresh();
    }

    public void setTitleSize(int sp) {
        this.titleSize = sp;
        refresh();
    }

    public void refresh() {
        mTextView.setText(title);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        // INVISIBLE keeps the back icon's space in the layout, so the title does not shift; the
        // settings icon below uses GONE and gives its space up.
        mBackView.setVisibility(backVisible ? View.VISIBLE : View.INVISIBLE);
        // A resource id of 0 means no icon, so setSettingDrawble(0) hides the icon again.
        if (settingResId != 0) {
            mSettingView.setImageResource(settingResId);
            mSettingView.setVisibility(View.VISIBLE);
        } else {
            mSettingView.setVisibility(View.GONE);
        }
    }
}
