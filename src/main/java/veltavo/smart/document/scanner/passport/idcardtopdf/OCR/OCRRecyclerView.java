/*
 * RecyclerView whose height never exceeds 330 dp and which otherwise wraps its content.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.OCR;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class OCRRecyclerView extends RecyclerView {

    public OCRRecyclerView(Context context) {
        super(context, null);
    }

    public OCRRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        //高度最多330dp
        if(getContext() != null){
            // Replaces the parent's height spec with AT_MOST 330 dp, so any exact or larger height
            // from the layout is ignored.
            heightSpec = View.MeasureSpec.makeMeasureSpec(dpToPx(330),View.MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthSpec, heightSpec);
    }

    public int dpToPx(final float dp) {
        // Rounds half up. For example, 330 dp at density 2.75 gives 907.5 + 0.5, which truncates
        // to 908 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
