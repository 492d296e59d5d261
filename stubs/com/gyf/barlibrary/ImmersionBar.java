// Plain stand-in for the ImmersionBar status-bar library (com.gyf.barlibrary, not served): only the
// members the face screens call. init() colours the status bar and sets its font shade; titleBar()
// pads the bar view by the status-bar height when the layout is drawn under the status bar.
package com.gyf.barlibrary;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;

public class ImmersionBar {

    private final Activity activity;
    private View titleBar;
    private boolean statusBarFlag;
    private boolean darkFont;
    private Integer color;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar titleBar(View view, boolean statusBarFlag) {
        this.titleBar = view;
        this.statusBarFlag = statusBarFlag;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        this.darkFont = isDarkFont;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        return statusBarColorInt(ContextCompat.getColor(activity, colorRes));
    }

    public ImmersionBar statusBarColorInt(int color) {
        this.color = color;
        return this;
    }

    public void init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        if (color != null) {
            window.setStatusBarColor(color);
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        // Pads only when the layout is already drawn under the status bar; this stub never sets
        // that flag, unlike ImmersionBar, whose init() makes the bar transparent and lays content
        // under it by default.
        if (titleBar != null && statusBarFlag && (flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + height,
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
    }

    public void destroy() {
        titleBar = null;
    }
}
