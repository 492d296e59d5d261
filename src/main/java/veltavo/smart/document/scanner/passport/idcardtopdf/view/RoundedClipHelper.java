/*
 * Keeps a rounded-rectangle path that matches a view's size and corner radius and clips canvases
 * to it. Either setter rebuilds the path from the current bounds and radius. Until setSize is
 * called the bounds are empty, so clip() leaves nothing drawable.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Clips a view's drawing to a rounded rectangle of its size. clip() saves the canvas first; the
 * view restores it after drawing.
 */
public class RoundedClipHelper {
    private final View view;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private int radius;

    public RoundedClipHelper(View view, Context context) {
        this.view = view;
    }

    /**
     * Redraws the view so the new corners show; setSize only rebuilds the path.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        updatePath();
        view.invalidate();
    }

    public void setSize(int width, int height) {
        bounds.set(0, 0, width, height);
        updatePath();
    }

    private void updatePath() {
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    public void clip(Canvas canvas) {
        canvas.save();
        canvas.clipPath(clipPath);
    }
}
