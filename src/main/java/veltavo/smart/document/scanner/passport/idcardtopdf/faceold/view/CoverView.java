/*
 * Draws a bitmap centred horizontally and raised 45 dp above the vertical centre. It then shades
 * the rest of the view with four half-transparent black bands, leaving the bitmap area clear. The
 * bitmap's on-screen rectangle is recomputed on every draw and exposed through getRectF(), so
 * callers can match other content to the clear window.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import veltavo.smart.document.scanner.passport.idcardtopdf.util.DisplayUtil;

public class CoverView extends View {
    private Paint paint;
    private Bitmap image;
    private RectF imageRect;
    /**
     * Widens each dark band into the bitmap by this many pixels; at 0 the bands meet the bitmap
     * edges exactly.
     */
    private int offset = 0;

    public CoverView(Context context) {
        this(context, null);
    }

    public CoverView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CoverView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaint();
    }

    public void setImage(int resId) {
        // Replaces any previous bitmap and invalidates, so the next draw recomputes the rectangle
        // for the new image size.
        this.image = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    private void initPaint() {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    // Draws the image slightly above center and dims everything around it.
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (this.image != null) {
            int measuredWidth = getMeasuredWidth();
            int measuredHeight = getMeasuredHeight();
            // Each coordinate is divided as an int before the cast. Example: a 1080x1920 view and
            // a 600x400 image give left 240, right 840, top 760 and bottom 1160, with top and
            // bottom then moved up by 45 dp.
            this.imageRect = new RectF((float) ((measuredWidth - this.image.getWidth()) / 2), ((float) ((measuredHeight - this.image.getHeight()) / 2)) - DisplayUtil.dpToPx(45.0f), (float) ((measuredWidth + this.image.getWidth()) / 2), ((float) ((measuredHeight + this.image.getHeight()) / 2)) - DisplayUtil.dpToPx(45.0f));
            this.paint.setColor(Color.rgb(0, 0, 0));
            canvas.drawBitmap(this.image, this.imageRect.left, this.imageRect.top, this.paint);
            this.paint.setColor(Color.argb(127, 0, 0, 0));
            // The bands are full-width top and bottom strips plus left and right strips between
            // them, so together they cover everything outside imageRect without overlap.
            canvas.drawRect(0.0f, 0.0f, (float) getWidth(), ((float) this.offset) + this.imageRect.top, this.paint);
            canvas.drawRect(0.0f, this.imageRect.bottom - ((float) this.offset), (float) getWidth(), (float) getHeight(), this.paint);
            canvas.drawRect(0.0f, this.imageRect.top, ((float) this.offset) + this.imageRect.left, this.imageRect.bottom, this.paint);
            canvas.drawRect(this.imageRect.right - ((float) this.offset), this.imageRect.top, (float) getWidth(), this.imageRect.bottom, this.paint);
        }
    }

    /**
     * Null until a draw has happened with an image set.
     */
    public RectF getRectF() {
        return this.imageRect;
    }
}
