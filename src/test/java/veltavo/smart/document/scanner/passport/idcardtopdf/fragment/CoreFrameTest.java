/*
 * Checks the title bar and activity stack that every BaseActivity screen shares, using the About
 * screen. Setup pushes the screen onto the static BaseActivity.activityStack, and the bar follows
 * setTitle at a 26 sp size. Added menu items get distinct ids and route their clicks, and
 * clearTitleActions detaches both items and extra views. The back view finishes the screen and
 * disappears once the home button is disabled, and destroy removes the screen from the stack.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.AboutActivity;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.TopBar;

/** The title bar and activity list every BaseActivity screen shares, seen on the About screen. */
@RunWith(RobolectricTestRunner.class)
public class CoreFrameTest {

    @Test
    public void titleBarFollowsTheScreen() {
        // The stack is static and outlives earlier tests, so it is cleared to make index 0 this
        // screen.
        BaseActivity.activityStack.clear();
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity about = controller.get();
        assertSame(about, BaseActivity.activityStack.get(0));
        TopBar bar = about.getTitleBar();
        assertSame(about.findViewById(R.id.titlebar), bar);
        assertEquals(about.getString(R.string.about), bar.getTitle());

        about.setTitle("Renamed");
        assertEquals("Renamed", bar.getTitle());
        // The text size is in pixels; dividing by scaledDensity turns it back into sp, expected to
        // be 26 within 0.01.
        assertEquals(26f, bar.getTitleView().getTextSize() / about.getResources().getDisplayMetrics().scaledDensity, 0.01f);

        // A one-element array lets the lambdas, which can only capture effectively final locals,
        // record the id of the clicked view.
        int[] clicks = new int[1];
        int first = about.addTitleMenuItem(R.drawable.abc_ic_ab_back_material, v -> clicks[0] = v.getId());
        int second = about.addTitleMenuItem(R.drawable.abc_ic_ab_back_material, v -> clicks[0] = v.getId());
        // The ids must differ, or the lookup below could return the first item instead of the
        // second.
        assertNotEquals(first, second);
        bar.findViewById(second).performClick();
        assertEquals(second, clicks[0]);
        TextView extra = new TextView(about);
        // -1 marks a click on the extra view and cannot clash with a positive view id.
        about.addTitleView(extra, v -> clicks[0] = -1);
        assertEquals(View.VISIBLE, extra.getVisibility());
        about.clearTitleActions();
        // After clearing, the menu item can no longer be found and the extra view has no parent.
        assertEquals(null, bar.findViewById(second));
        assertEquals(null, extra.getParent());

        // the back action closes the screen; a screen without one hides it
        View back = bar.findViewById(R.id.iv_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        // isFinishing turns true only once finish has been called, so this proves the back click
        // closed the screen.
        assertTrue(about.isFinishing());
        about.setHomeButtonEnabled(false);
        assertEquals(View.GONE, back.getVisibility());

        // Destroy must take the screen out of the static list; otherwise the list would keep a
        // reference to a dead activity.
        controller.destroy();
        assertFalse(BaseActivity.activityStack.contains(about));
    }
}
