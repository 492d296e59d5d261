/*
 * Replacement for SmartCropper's CropImageView (JitPack only), with the members the app calls: an ImageView
 * holding four crop points in bitmap pixels (left-top, right-top, right-bottom, left-bottom), drawn over the
 * picture and moved by touch; crop through SmartCropper's perspective warp; canRightCrop is a convexity test of
 * the four points.
 */
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import me.pqpo.smartcropperlib.SmartCropper;

/**
 * Shows a bitmap with four crop corners kept in bitmap pixels and draws them, joined by lines,
 * over the picture. A touch drags the nearest corner within 24 dp, clamped to the bitmap bounds.
 * One matrix, built from the drawable size, the image matrix and the padding, maps corners to view
 * coordinates for drawing, and its inverse maps touches back. A bitmap must be set first: without
 * it the corners cannot reset to the whole image, and both getCropPoints and crop give null. crop
 * hands the corners to SmartCropper.crop.
 */
public class CropImageView extends ImageView {

    private Bitmap bitmap;
    private Point[] cropPoints;
    private boolean canDrawPL = true;
    private int rotateAngle;
    private int dragging = -1;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.rgb(0x00, 0xB0, 0xFF));
        linePaint.setStrokeWidth(2 * density);
        pointPaint.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
    }

    /** Shows the bitmap with the crop points given as 8 floats; the whole image when they are unusable. */
    public void setImageToCrop(Bitmap bm, float[] corners) {
        setImageBitmap(bm);
        if (bm == null || corners == null || corners.length != 8) {
            setFullImgCrop();
            return;
        }
        Point[] points = new Point[4];
        for (int i = 0; i < 4; i++) {
            points[i] = new Point(Math.round(corners[2 * i]), Math.round(corners[2 * i + 1]));
        }
        setCropPoints(points);
    }

    public void setFullImgCrop() {
        if (bitmap == null) {
            return;
        }
        cropPoints = fullImagePoints();
        invalidate();
    }

    /** The picture inside the points, warped upright. */
    public Bitmap crop() {
        if (bitmap == null || cropPoints == null) {
            return null;
        }
        return SmartCropper.crop(bitmap, cropPoints);
    }

    /** Whether the four points form a convex quadrilateral. */
    public boolean canRightCrop() {
        if (!valid(cropPoints)) {
            return false;
        }
        long sign = 0;
        for (int i = 0; i < 4; i++) {
            Point o = cropPoints[i], p = cropPoints[(i + 1) % 4], q = cropPoints[(i + 2) % 4];
            long cross = (long) (p.x - o.x) * (q.y - p.y) - (long) (p.y - o.y) * (q.x - p.x);
            if (cross == 0 || (sign != 0 && Long.signum(cross) != sign)) {
                return false;
            }
            sign = Long.signum(cross);
        }
        return true;
    }

    /** Whether the points differ from the whole image. */
    public boolean isCropAdjusted() {
        if (!valid(cropPoints) || bitmap == null) {
            return false;
        }
        Point[] full = fullImagePoints();
        for (int i = 0; i < 4; i++) {
            if (!full[i].equals(cropPoints[i].x, cropPoints[i].y)) {
                return true;
            }
        }
        return false;
    }

    public Point[] getCropPoints() {
        return bitmap == null ? null : cropPoints;
    }

    public void setCropPoints(Point[] points) {
        if (!valid(points)) {
            setFullImgCrop();
            return;
        }
        cropPoints = new Point[4];
        for (int i = 0; i < 4; i++) {
            cropPoints[i] = new Point(points[i]);
        }
        invalidate();
    }

    /** Puts back points saved earlier. */
    public void setImgCropPoints(Point[] points) {
        setCropPoints(points);
    }

    /** Whether the points and lines are drawn (and can be moved). */
    public void setCanDrawPL(boolean canDrawPL) {
        this.canDrawPL = canDrawPL;
        invalidate();
    }

    public void setRotateAngle(int rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public int getRotateAngle() {
        return rotateAngle;
    }

    private Point[] fullImagePoints() {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        return new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
    }

    private static boolean valid(Point[] points) {
        if (points == null || points.length != 4) {
            return false;
        }
        for (Point p : points) {
            if (p == null) {
                return false;
            }
        }
        return true;
    }

    /** Bitmap pixels to view coordinates. */
    private Matrix bitmapToView() {
        Matrix m = new Matrix();
        Drawable d = getDrawable();
        if (d == null || bitmap == null) {
            return m;
        }
        m.setScale((float) d.getIntrinsicWidth() / bitmap.getWidth(), (float) d.getIntrinsicHeight() / bitmap.getHeight());
        m.postConcat(getImageMatrix());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!canDrawPL || !valid(cropPoints) || bitmap == null) {
            return;
        }
        float[] pts = new float[8];
        for (int i = 0; i < 4; i++) {
            pts[2 * i] = cropPoints[i].x;
            pts[2 * i + 1] = cropPoints[i].y;
        }
        bitmapToView().mapPoints(pts);
        float radius = 8 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(pts[2 * i], pts[2 * i + 1], pts[2 * j], pts[2 * j + 1], linePaint);
        }
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(pts[2 * i], pts[2 * i + 1], radius, pointPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDrawPL || !valid(cropPoints) || bitmap == null) {
            return super.onTouchEvent(event);
        }
        Matrix toView = bitmapToView();
        Matrix toBitmap = new Matrix();
        toView.invert(toBitmap);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float touchRadius = 24 * getResources().getDisplayMetrics().density;
                dragging = -1;
                for (int i = 0; i < 4; i++) {
                    float[] p = {cropPoints[i].x, cropPoints[i].y};
                    toView.mapPoints(p);
                    double d = Math.hypot(p[0] - event.getX(), p[1] - event.getY());
                    if (d <= touchRadius) {
                        touchRadius = (float) d;
                        dragging = i;
                    }
                }
                return dragging >= 0 || super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                if (dragging < 0) {
                    break;
                }
                float[] p = {event.getX(), event.getY()};
                toBitmap.mapPoints(p);
                cropPoints[dragging].set(Math.round(Math.min(Math.max(p[0], 0), bitmap.getWidth())),
                        Math.round(Math.min(Math.max(p[1], 0), bitmap.getHeight())));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging >= 0) {
                    dragging = -1;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
