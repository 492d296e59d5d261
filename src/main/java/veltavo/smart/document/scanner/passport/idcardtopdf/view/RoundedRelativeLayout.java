/*
 * Applies rounded-corner clipping to a RelativeLayout through a RoundedClipHelper, in the same way
 * as the linear variant. The leRadius attribute, or the fallback, sets the radius once at
 * construction. Every onLayout passes the current size to the helper. draw wraps the normal
 * drawing between the helper's clip and a canvas restore.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.DisplayUtil;

/**
 * RelativeLayout that clips its content to rounded corners.
 */
public class RoundedRelativeLayout extends RelativeLayout {
    private RoundedClipHelper roundedHelper;
    private int cornerRadius;

    public RoundedRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs, context);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(attrs, context);
    }

    private void initialize(AttributeSet attrs, Context context) {
        // With null attrs, which the one-argument constructor passes, no attribute values exist
        // and the fallback radius is used. getDimensionPixelSize rounds to whole pixels; for
        // example, 10dp at density 2 gives 20.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.Le);
        // The leRadius attribute is read as a pixel size, falling back to 6dp.
        cornerRadius = styledAttributes.getDimensionPixelSize(R.styleable.Le_leRadius, DisplayUtil.dpToPx(6.0F));
        // The array is recycled only after the radius has been read from it.
        styledAttributes.recycle();
        // Guarded so that the helper and its radius are set up a single time.
        if (roundedHelper == null) {
            roundedHelper = new RoundedClipHelper(this, getContext());
            roundedHelper.setRadius(getRadius());
        }
    }

    private int getRadius() {
        return cornerRadius;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Refreshing the size on each layout keeps the rounded clip aligned with the current
        // bounds.
        roundedHelper.setSize(getWidth(), getHeight());
    }

    /**
     * Clips to the rounded shape before drawing; restore() undoes the clip afterwards.
     */
    @Override
    public void draw(Canvas canvas) {
        // The clip comes first, so the background and children are drawn inside the rounded
        // outline.
        roundedHelper.clip(canvas);
        super.draw(canvas);
        // The restore follows the drawing, so the clip applies only to this view's content.
        canvas.restore();
    }
}
