/*
 * Adds 5dp on the left and right and 13dp above every grid item, converted to pixels on each call.
 * The bottom keeps the zero RecyclerView starts with.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.docs;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import veltavo.smart.document.scanner.passport.idcardtopdf.util.DisplayUtil;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = DisplayUtil.dpToPx(5);
        outRect.right = DisplayUtil.dpToPx(5);
        outRect.top = DisplayUtil.dpToPx(13);
    }
}
