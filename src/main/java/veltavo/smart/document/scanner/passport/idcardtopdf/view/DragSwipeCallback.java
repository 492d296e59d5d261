/*
 * Sets up an ItemTouchHelper for reordering by drag only. Movement flags allow drag directions
 * that depend on the layout manager and never allow a swipe. Each move goes to a DragSwipeListener
 * as a pair of adapter positions, and the listener is called again when the helper returns to
 * idle. Long-press drag stays off until setDragEnabled(true) is called.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

public class DragSwipeCallback extends ItemTouchHelper.Callback {
    private DragSwipeListener callback;
    /**
     * Starts false, so a long press starts no drag until setDragEnabled(true); ItemTouchHelper
     * reads this value through isLongPressDragEnabled.
     */
    private boolean dragEnabled = false;

    public DragSwipeCallback(DragSwipeListener callback) {
        this.callback = callback;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = getDirectionFlags(recyclerView);
        // Swipe flags of zero, together with isItemViewSwipeEnabled returning false, mean onSwiped
        // is never reached through a swipe.
        int swipeFlags = 0;

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    // Grids can drag in all four directions, lists only up and down.
    private int getDirectionFlags(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int dragFlags = 0;
        if ((layoutManager instanceof GridLayoutManager)
                || (layoutManager instanceof StaggeredGridLayoutManager)) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                    | ItemTouchHelper.DOWN | ItemTouchHelper.UP;
        } else {
            dragFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP;
        }
        return dragFlags;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // getAdapterPosition can return NO_POSITION (-1) while an adapter update is pending, and
        // that value is passed on unchanged. ItemTouchHelper treats a true result as a finished
        // move and then calls onMoved.
        return callback.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

        // The drag has finished only when the helper returns to the idle state.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            callback.onDragFinished();
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    public interface DragSwipeListener {
        /**
         * A true result tells ItemTouchHelper that the item moved from the first position to the
         * second.
         */
        boolean onItemMove(int from, int to);

        void onDragFinished();
    }
}
