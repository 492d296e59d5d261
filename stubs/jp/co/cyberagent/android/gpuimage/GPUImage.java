// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage.GPUImage), a GL renderer: here the
// current filter is applied on the CPU (see GPUImageFilter.render). A GLSurfaceView that is set
// shows the filtered image as its background drawable.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.os.Looper;

public class GPUImage {

    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }

    private final Context mContext;
    private GPUImageFilter mFilter;
    private GLSurfaceView mGlSurfaceView;
    private Bitmap mCurrentBitmap;
    private ScaleType mScaleType = ScaleType.CENTER_CROP;

    public GPUImage(final Context context) {
        mContext = context;
        mFilter = new GPUImageFilter();
    }

    public void setGLSurfaceView(final GLSurfaceView view) {
        mGlSurfaceView = view;
        requestRender();
    }

    /** Draws the current image through the current filter onto the GLSurfaceView, if any. */
    public void requestRender() {
        final GLSurfaceView view = mGlSurfaceView;
        if (view == null) {
            return;
        }
        final Bitmap frame = mCurrentBitmap == null || mCurrentBitmap.isRecycled()
                ? null : getBitmapWithFilterApplied(mCurrentBitmap);
        Runnable show = new Runnable() {
            @Override
            public void run() {
                view.setBackground(frame == null ? null : new BitmapDrawable(mContext.getResources(), frame));
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            view.post(show);
        }
    }

    public void setFilter(final GPUImageFilter filter) {
        mFilter = filter;
        requestRender();
    }

    public void setImage(final Bitmap bitmap) {
        mCurrentBitmap = bitmap;
        requestRender();
    }

    public void setScaleType(ScaleType scaleType) {
        // The scale type is stored but never changes rendering here, unlike the library, which
        // fits or crops the image to the view with it.
        mScaleType = scaleType;
    }

    public void deleteImage() {
        mCurrentBitmap = null;
        requestRender();
    }

    public Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(mCurrentBitmap);
    }

    /** A new bitmap of the same size: the given one through the current filter. */
    public Bitmap getBitmapWithFilterApplied(final Bitmap bitmap) {
        return mFilter.render(bitmap);
    }
}
