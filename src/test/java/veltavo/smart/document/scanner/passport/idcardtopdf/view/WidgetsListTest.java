/*
 * Checks the list widgets: a LeRecyclerView fed by a two-row PageSizeAdapter, and
 * DragSwipeCallback. The callback's movement flags follow the list's layout manager, and its drag
 * events reach a DragSwipeListener. Clicks and moves are recorded as strings in calls, so their
 * order is compared in one go.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.pdf.PdfConfig;
import veltavo.smart.document.scanner.passport.idcardtopdf.ui.AboutActivity;

/** Issue 3 job 9: LeRecyclerView with a LeAdapter, and DragSwipeCallback's flags and moves. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsListTest {
    private final Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    /**
     * Measuring and laying out at exactly 480 by 800 makes the RecyclerView create and bind its
     * rows; without this there would be no child views or view holders to click.
     */
    private LeRecyclerView list() {
        LeRecyclerView list = new LeRecyclerView(activity);
        PageSizeAdapter adapter = new PageSizeAdapter(Arrays.asList(
                new PageSize("A4", R.drawable.ic_radio_on), new PageSize("A3", R.drawable.ic_radio_off)), null);
        adapter.setOnItemClickListener(position -> calls.add("click:" + position));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void pageSizeRowStoresTheSizeBeforeTellingTheListener() {
        LeRecyclerView list = list();
        assertEquals(2, list.getChildCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Clicking the second row must store "A3" in PdfConfig's size config as well as report
        // position 1 to the listener.
        assertEquals("A3", PdfConfig.getSizeConfig().pageSize);
        assertEquals("[click:1]", calls.toString());
    }

    @Test
    public void dragFlagsFollowTheLayoutAndMovesReachTheListener() {
        DragSwipeCallback callback = new DragSwipeCallback(new DragSwipeCallback.DragSwipeListener() {
            @Override
            public boolean onItemMove(int from, int to) {
                calls.add("move:" + from + ">" + to);
                return true;
            }

            @Override
            public void onDragFinished() {
                calls.add("finished");
            }
        });
        LeRecyclerView list = list();
        RecyclerView.ViewHolder a = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder b = list.findViewHolderForAdapterPosition(1);
        int vertical = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // With the layout manager the list has when none is set here, dragging goes up and down
        // only and the swipe directions are 0.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(vertical, 0), callback.getMovementFlags(list, a));

        // Long-press drag starts off and is turned on by setDragEnabled, while swipe stays off.
        assertFalse(callback.isLongPressDragEnabled());
        callback.setDragEnabled(true);
        assertTrue(callback.isLongPressDragEnabled());
        assertFalse(callback.isItemViewSwipeEnabled());

        // The sequence is a drag selection, one move from 0 to 1, then a return to idle;
        // onDragFinished is reported only at the idle step, after the move.
        callback.onSelectedChanged(a, ItemTouchHelper.ACTION_STATE_DRAG);
        assertTrue(callback.onMove(list, a, b));
        callback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        assertEquals("[move:0>1, finished]", calls.toString());

        // A three-column grid adds LEFT and RIGHT to the drag directions.
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(vertical | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0),
                callback.getMovementFlags(list, a));
    }
}
