/*
 * A GLSurfaceView that shrinks or grows to the image's aspect ratio within the space it is
 * offered, using the size given by setImageSize.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.filter;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GLSurfaceCompatView extends GLSurfaceView {
    private int imageWidth = 0;
    private int imageHeight = 0;

    public GLSurfaceCompatView(Context context) {
        super(context);
    }

    public GLSurfaceCompatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    /**
     * Example: 1000x2000 free after padding and a 500x500 image give ratios 2 and 4, so the
     * minimum 2 yields 1000x1000. Before setImageSize both sizes are 0, the ratio math yields NaN,
     * the int cast gives 0 and the default measure is used.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int imgW = imageWidth;
        int imgH = imageHeight;
        width -= getPaddingLeft() + getPaddingRight();
        height -= getPaddingTop() + getPaddingBottom();
        float ratioW = (float) width / imgW;
        float ratioH = (float) height / imgH;
        float ratio = Math.min(ratioW, ratioH);
        int w = (int) Math.ceil(width - (width - ratio * imgW));
        int h = (int) Math.ceil(height - (height - ratio * imgH));
        if (w != 0 && h != 0) {
            setMeasuredDimension(w, h);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


}
