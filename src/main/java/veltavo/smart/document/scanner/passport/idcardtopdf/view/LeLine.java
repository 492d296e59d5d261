/*
 * A view that fills its content area inside the padding with one solid color, taken from attribute
 * leColor and red by default. Every constructor leads to init, so the paint is ready before any
 * draw.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;

public class LeLine extends View {
    private int color;
    private Paint paint;

    public LeLine(Context context) {
        this(context, null);
    }

    public LeLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passes 0 as defStyleRes, as the three-argument View constructor does.
        init(context, attrs, defStyleAttr, 0);
    }

    public LeLine(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The four-argument View constructor exists from API level 21 on.
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Only the color, attribute leColor, is read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Le);
        this.color = a.getColor(R.styleable.Le_leColor, getResources().getColor(R.color.red));
        a.recycle();
        // Built once here and reused on every draw.
        this.paint = new Paint();
        this.paint.setColor(this.color);
        this.paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 100x4 view with 10px left and right padding draws from x=10 to x=90 and from
        // y=0 to y=4.
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), this.paint);
    }
}
