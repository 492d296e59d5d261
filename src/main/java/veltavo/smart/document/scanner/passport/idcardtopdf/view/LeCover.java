package veltavo.smart.document.scanner.passport.idcardtopdf.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.DisplayUtil;

/**
 * Draws a filled rounded rectangle. Attribute leColor is the color (default R.color.cover) and
 * leRadius is the corner radius (default 5dp).
 */
public class LeCover extends View {
    private int color;
    private Paint paint;
    private int radius;
    private RectF rect;
    private int width;
    private int height;

    public LeCover(Context context) {
        this(context, null);
    }

    public LeCover(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Le);
        color = a.getColor(R.styleable.Le_leColor, getResources().getColor(R.color.cover));
        radius = a.getDimensionPixelSize(R.styleable.Le_leRadius, DisplayUtil.dpToPx(5.0f));
        a.recycle();
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ensureRect();
        canvas.drawRoundRect(rect, (float) radius, (float) radius, paint);
    }

    /**
     * The rect is built on the first draw after a size change, from the width and height recorded
     * in onLayout.
     */
    private void ensureRect() {
        if (rect == null) {
            rect = new RectF(0.0f, 0.0f, (float) width, (float) height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Kept for ensureRect; layout runs before the first onDraw. A new size needs a new rect.
        if (width != getWidth() || height != getHeight()) {
            rect = null;
        }
        width = getWidth();
        height = getHeight();
    }
}
