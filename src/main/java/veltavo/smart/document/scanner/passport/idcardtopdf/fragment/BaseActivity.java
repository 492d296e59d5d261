/*
 * Registers every screen in a shared static list while it lives, and forwards title-bar calls to a
 * TopBar found by id in the current layout. Each forwarding method looks the bar up again and does
 * nothing (or returns View.NO_ID) when the layout has no TopBar, so it can be called before
 * setContentView or on screens without one. setTitle is overridden, so every title change reaches
 * the bar, including one made through Activity.setTitle from a fragment.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.TopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: keeps the list of live activities and drives the TopBar
 * (id titlebar) of the screen's layout.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Activities are appended in onCreate order and removed in onDestroy; an entry stays
     * referenced until its activity is destroyed, even while it is finishing.
     */
    public static List<Activity> activityStack = new ArrayList<>();

    /**
     * getClass runs on the runtime subclass, so each subclass gets its own simple name.
     */
    protected String tag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityStack.add(this);
    }

    @Override
    protected void onDestroy() {
        activityStack.remove(this);
        super.onDestroy();
    }

    /**
     * @return the TopBar of the layout, or null when the screen has none
     */
    public TopBar getTitleBar() {
        View view = findViewById(R.id.titlebar);
        // The instanceof test also yields null when no view carries the id.
        return view instanceof TopBar ? (TopBar) view : null;
    }

    @Override
    public void setTitle(CharSequence title) {
        // The window title is set first, then the bar's title when a bar exists.
        super.setTitle(title);
        TopBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    /**
     * Sets the back action of the title bar.
     */
    public void addTitleAction(int iconRes, View.OnClickListener listener) {
        TopBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setBackButton(iconRes, listener);
        }
    }

    /**
     * Adds an icon button to the title bar's menu area.
     *
     * @return the id of the clickable view, or View.NO_ID without a title bar
     */
    public int addTitleMenuItem(int iconRes, View.OnClickListener listener) {
        TopBar titleBar = getTitleBar();
        return titleBar != null ? titleBar.addIconButton(iconRes, listener) : View.NO_ID;
    }

    public void addTitleView(View view, View.OnClickListener listener) {
        TopBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.addMenuView(view, listener);
        }
    }

    public void clearTitleActions() {
        TopBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.clearMenuItems();
        }
    }

    public void setTitleFontSize(int size) {
        TopBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setTitleFontSize(size);
        }
    }

    public void setTitleTextBold(boolean bold) {
        TopBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setTitleTextBold(bold);
        }
    }

    /**
     * Shows (back arrow, finishing like Back) or hides the back button of the title bar.
     */
    public void setHomeButtonEnabled(boolean enabled) {
        if (enabled) {
            // The lambda calls onBackPressed, so the arrow behaves like the system Back key,
            // including any onBackPressed override in a subclass.
            addTitleAction(R.drawable.abc_ic_ab_back_material, v -> onBackPressed());
        } else {
            // Passes icon 0 and a null listener to setBackButton.
            addTitleAction(0, null);
        }
    }

    public boolean isFinishingOrDestroyed() {
        // isDestroyed exists only from API 17; the version test short-circuits, so it is never
        // called on older devices.
        return isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed());
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // When no view has focus, the decor view's window token is used; it still identifies this
        // window to the input method manager.
        View view = getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView();
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
