/*
 * Gives every RecyclerView item 5 dp of space on its left and right and none above or below, so
 * neighbouring items end up 10 dp apart.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sollavex.base.core.common.lib.utils.DensityUtil;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        recyclerView.getChildAdapterPosition(view);
        recyclerView.getAdapter().getItemCount();
        // Offsets are in pixels, so the dp values are converted each time an item is laid out.
        rect.top = dpToPx(0.0f);
        rect.bottom = dpToPx(0.0f);
        rect.left = dpToPx(5.0f);
        rect.right = dpToPx(5.0f);
    }

    private int dpToPx(float dp) {
        return DensityUtil.dpToPx(dp);
    }
}
