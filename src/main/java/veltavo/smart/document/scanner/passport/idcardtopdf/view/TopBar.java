package veltavo.smart.document.scanner.passport.idcardtopdf.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.DisplayUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

/**
 * Title bar with a back button, a title that can open a popup menu and extra menu views.
 */
public class TopBar extends RelativeLayout {

    /**
     * The log tag comes from the runtime class, so subclasses log under their own name.
     */
    private final String className = getClass().getSimpleName();
    private SparseArray<View> customViews = new SparseArray<>();

    private ImageView backIcon;
    private TextView titleView;
    private Toolbar toolbar;
    private LinearLayout menuContainer;
    private PopupWindow popupWindow;
    private String[] menuItems;
    /**
     * Starting at 0 highlights the first popup item before anything has been chosen.
     */
    private int selectedMenuIndex = 0;
    private OnMenuItemClickListener menuItemClickListener;

    /**
     * The counter is incremented before use, so the first id handed out is 1. clearMenuItems does
     * not reset it, so ids keep growing.
     */
    private int lastViewId = 0;

    public interface OnMenuItemClickListener {
        /**
         * Called with the index of the chosen popup menu item.
         */
        void onItemSelected(int position);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // The layout is inflated with this view as root, so its views are attached directly to the
        // bar.
        View topBar = LayoutInflater.from(context).inflate(R.layout.layout_topbar, this);
        toolbar = (Toolbar) topBar.findViewById(R.id.toolbar);
        backIcon = (ImageView) topBar.findViewById(R.id.iv_back);
        titleView = (TextView) topBar.findViewById(R.id.tv_title);
        menuContainer = (LinearLayout) topBar.findViewById(R.id.menu);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Builds the popup content with one row per menu item.
     *
     * @return the popup content view
     */
    private View getPopupWindowContentView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.topbar_popup, null /* Root */);
        LinearLayout menuList = (LinearLayout) contentView.findViewById(R.id.ll_menu_item);
        // The rows are rebuilt on every show, so the highlight follows the latest selection.
        for (int i = 0; i < menuItems.length; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(menuItems[i]);
            textView.setPadding(DisplayUtil.dpToPx(21.0F),
                    DisplayUtil.dpToPx(14.0F), DisplayUtil.dpToPx(21.0F),
                    DisplayUtil.dpToPx(14.0F));
            // The size is in sp.
            textView.setTextSize(18);
            textView.setBackgroundResource(R.drawable.bg_ripple);
            // Only the selected row gets an explicit color. The other rows keep the TextView
            // default.
            if (selectedMenuIndex == i) {
                textView.setTextColor(Color.parseColor("#FF333333"));
            }
            final int index = i;
            textView.setOnClickListener(v -> onMenuItemSelected(index, v));
            menuList.addView(textView);
        }
        return contentView;
    }

    /**
     * Remembers the chosen item, notifies the listener and closes the popup.
     *
     * @param index index of the chosen item
     */
    private void onMenuItemSelected(int index, View view) {
        // The selection is remembered only when a listener is set. The popup closes either way.
        if (menuItemClickListener != null) {
            selectedMenuIndex = index;
            menuItemClickListener.onItemSelected(index);
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /**
     * Sets the back button icon; 0 hides the button.
     *
     * @param resId    icon resource, or 0
     * @param listener click listener of the button
     */
    public void setBackButton(int resId, OnClickListener listener) {
        if (resId == 0) {
            backIcon.setVisibility(View.GONE);

            // The cast requires the title's parent in layout_topbar to be a LinearLayout.
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            titleParams.leftMargin = DisplayUtil.dpToPx(16.0F);
            titleView.setLayoutParams(titleParams);
        } else {
            backIcon.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            titleParams.leftMargin = 0;
            titleView.setLayoutParams(titleParams);
        }
        // Resource 0 clears the image. The listener is attached even when the button is hidden.
        backIcon.setImageResource(resId);
        backIcon.setOnClickListener(listener);
    }

    public void setLeftButton(int resId, OnClickListener listener) {
        setBackButton(resId, listener);
    }

    public int setRightButton(int resId, OnClickListener listener) {
        return addIconButton(resId, listener);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        setTitle(getContext().getResources().getString(resId));
    }

    /**
     * The size is in sp.
     */
    public void setTitleFontSize(int size) {
        titleView.setTextSize(size);
    }

    public void setTitleTextBold(boolean bold) {
        titleView.getPaint().setFakeBoldText(bold);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    /**
     * Makes the title open a popup menu with the given items.
     *
     * @param menuItems menu item texts
     */
    public void setSpinner(final String[] menuItems) {
        this.menuItems = menuItems;
        // A null array throws here. An empty array is stored, but the title then gets no popup
        // icon and no click handler.
        if (this.menuItems.length == 0) {
            return;
        }

        Drawable popupIcon = getResources().getDrawable(R.drawable.abc_ic_more_choose);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
        // first.
        popupIcon.setBounds(0, 0, popupIcon.getMinimumWidth(), popupIcon.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, popupIcon, null);

        titleView.setOnClickListener(this::onTitleClick);
    }

    private void onTitleClick(View v) {
        showPopupWindow();
    }

    /**
     * Shows the popup menu below the title; long lists get a fixed height.
     */
    private void showPopupWindow() {
        View contentView = getPopupWindowContentView();
        // With more than 9 items the height is fixed at 453dp. With 9 or fewer, the popup wraps
        // its content.
        if (menuItems.length > 9) {
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(453.0F), true);
        } else {
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        // Together with the focusable flag, a background lets a touch outside the popup close it,
        // on older platforms too.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        contentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int x = titleView.getWidth() / 2 - contentView.getMeasuredWidth() / 2;
        // This pulls the popup up over the bar. With a title_height of 56dp, y is -56dp + 12dp =
        // -44dp.
        int y = -getResources().getDimensionPixelSize(R.dimen.title_height) + DisplayUtil.dpToPx(12.0F);
        popupWindow.showAsDropDown(titleView, DisplayUtil.dpToPx(-5.0F), y);
    }

    /**
     * Adds an icon button to the menu area; plain drawables get a circular ripple background.
     *
     * @param resId    icon resource
     * @param listener click listener
     * @return view id, non-negative
     */
    public int addIconButton(int resId, OnClickListener listener) {
        // Each button gets a 44dp-wide slot that spans the full height of the menu area.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                DisplayUtil.dpToPx(44.0F), ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setLayoutParams(linearParams);

        ImageView icon = new ImageView(getContext());

        Drawable drawable = getContext().getResources().getDrawable(resId);
        // A StateListDrawable goes in the background so its states show. Any other drawable is
        // shown as the image, on a circular ripple.
        if (drawable instanceof StateListDrawable) {
            LogUtil.logDebug(className, "drawable: StateListDrawable");
            icon.setBackgroundResource(resId);
        } else {
            LogUtil.logDebug(className, "drawable: ripple ");
            icon.setImageResource(resId);
            icon.setBackgroundResource(R.drawable.bg_ripple_circle);
        }

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addView(icon, relativeParams);

        // The listener goes on the 44dp container, not on the icon, so the whole slot is
        // clickable.
        return addMenuView(rl, listener);
    }

    /**
     * Adds a view to the menu area and gives it a new id.
     *
     * @param view     view to add
     * @param listener click listener of the view
     * @return view id, non-negative
     */
    public int addMenuView(View view, OnClickListener listener) {
        lastViewId++;
        view.setId(lastViewId);
        // Views stay in customViews after clearMenuItems removes them from the container.
        customViews.put(view.getId(), view);
        menuContainer.addView(view);
        view.setOnClickListener(listener);
        return view.getId();
    }

    public void clearMenuItems() {
        menuContainer.removeAllViews();
    }
}
