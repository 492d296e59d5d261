/*
 * Clips an ImageView's drawing to a rounded rectangle. onLayout records the view size and drops
 * the cached Path when the size changes. onDraw rebuilds the path only after it has been dropped,
 * clips the canvas to it and then lets the image draw. All four corners share one radius.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import veltavo.smart.document.scanner.passport.idcardtopdf.util.DisplayUtil;

public class RoundedImageView extends AppCompatImageView {

    private float cornerRadiusTopLeft = DisplayUtil.dpToPx(5.0F);
    /**
     * Each initializer copies the field declared above it, and fields are set in declaration
     * order, so all four radii equal the top-left value.
     */
    private float cornerRadiusTopRight = cornerRadiusTopLeft;
    private float cornerRadiusBottomRight = cornerRadiusTopRight;
    private float cornerRadiusBottomLeft = cornerRadiusBottomRight;
    private Path mClipPath;
    private int viewWidth;
    private int viewHeight;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        updateClipPath();

        // The clip is applied before super.onDraw, so the image is drawn only inside the rounded
        // path.
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
    }

    /**
     * The path is built on the first draw after a size change, from the size recorded by onLayout.
     */
    private void updateClipPath() {
        if (mClipPath != null) {
            return;
        }

        mClipPath = new Path();
        // Example: a 200 by 100 view gives the rect (0, 0, 200, 100). The radii array holds an x
        // and y pair for each corner, clockwise from top-left, which is the order addRoundRect
        // expects.
        RectF rect = new RectF(0, 0, viewWidth, viewHeight);

        mClipPath.addRoundRect(rect, new float[]{cornerRadiusTopLeft, cornerRadiusTopLeft,
                        cornerRadiusTopRight, cornerRadiusTopRight,
                        cornerRadiusBottomRight, cornerRadiusBottomRight,
                        cornerRadiusBottomLeft, cornerRadiusBottomLeft},
                Path.Direction.CW);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // A new size needs a new clip path.
        if (viewWidth != this.getWidth() || viewHeight != this.getHeight()) {
            // Setting the path to null is what makes the next updateClipPath build a new one.
            mClipPath = null;
        }
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
    }
}
