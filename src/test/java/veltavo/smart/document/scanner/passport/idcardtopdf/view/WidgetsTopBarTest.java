/*
 * Checks the TopBar that AboutActivity exposes through getTitleBar: its title, back button and
 * menu items added with addTitleMenuItem, and a title turned into a spinner. Menu item ids come
 * from a counter, so each new item gets the previous id plus one, and clearing the items does not
 * reset the counter. The spinner's entries open in a PopupWindow whose rows report their index to
 * the menu listener.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.AboutActivity;

/** Issue 3 job 9: the TopBar of a BaseActivity screen (title, back, menu items, title popup). */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTopBarTest {

    @Test
    public void screenTitleBackAndMenuItems() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TopBar bar = activity.getTitleBar();
        assertEquals(activity.getString(R.string.about), bar.getTitle());

        List<View> clicked = new ArrayList<>();
        // Each call returns the id given to the new item view, and the click listener later
        // receives that view.
        int first = activity.addTitleMenuItem(R.drawable.bg_ripple, clicked::add);
        int second = activity.addTitleMenuItem(R.drawable.ic_radio_on, clicked::add);
        assertEquals(first + 1, second);
        // A selector goes behind the icon so its states show; a plain drawable is the image itself.
        ImageView selectorIcon = (ImageView) ((ViewGroup) bar.findViewById(first)).getChildAt(0);
        ImageView plainIcon = (ImageView) ((ViewGroup) bar.findViewById(second)).getChildAt(0);
        assertNull(selectorIcon.getDrawable());
        assertTrue(selectorIcon.getBackground() instanceof StateListDrawable);
        assertNotNull(plainIcon.getDrawable());
        bar.findViewById(second).performClick();
        assertEquals(second, clicked.get(0).getId());

        // Cleared items are gone, and ids are not handed out twice.
        activity.clearTitleActions();
        assertNull(bar.findViewById(first));
        assertEquals(second + 1, activity.addTitleMenuItem(R.drawable.ic_radio_on, clicked::add));

        // The back button finishes the activity; setLeftButton with 0 and null hides it.
        bar.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        bar.setLeftButton(0, null);
        assertEquals(View.GONE, bar.findViewById(R.id.iv_back).getVisibility());
    }

    @Test
    public void titlePopupReportsTheChosenItemAndCloses() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TopBar bar = activity.getTitleBar();
        List<Integer> chosen = new ArrayList<>();
        // Three entries give three rows in the popup's ll_menu_item container.
        bar.setSpinner(new String[]{"All", "PDF", "Images"});
        bar.setOnMenuItemClickListener(chosen::add);

        bar.getTitleView().performClick();
        // Robolectric's shadow application keeps the last PopupWindow shown, which is how the test
        // reaches it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup rows = popup.getContentView().findViewById(R.id.ll_menu_item);
        assertEquals(3, rows.getChildCount());
        // Tapping the third row passes index 2 and closes the popup.
        rows.getChildAt(2).performClick();
        assertEquals(2, (int) chosen.get(0));
        assertFalse(popup.isShowing());
    }
}
