/*
 * Wraps SmartCropper.scan in an RxJava Observable that runs on the computation scheduler and
 * delivers on the Android main thread. The returned points are flattened into one float array. Any
 * failure, including a scan that throws, reaches the callback as null instead of corners.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.smartcrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.pqpo.smartcropperlib.SmartCropper;

/**
 * Finds the corners of the document in a picture off the main thread and hands them to the callback on
 * the main thread, as 8 floats in bitmap pixels: left-top, right-top, right-bottom, left-bottom (x, y each).
 */
public class SmartCropHelper {

    public interface Callback {
        void onCornersDetected(float[] corners);
    }

    private final Context context;

    public SmartCropHelper(Context context) {
        this.context = context;
    }

    public void detect(final Bitmap bitmap, final Callback callback) {
        // Both outcomes end in onCornersDetected, with corners on success and null on any error,
        // so callers must handle null.
        Observable.fromCallable(() -> toCorners(SmartCropper.scan(bitmap)))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onCornersDetected, e -> callback.onCornersDetected(null));
    }

    private static float[] toCorners(Point[] points) {
        float[] corners = new float[8];
        for (int i = 0; i < 4; i++) {
            // Expects at least four points; a shorter or null array throws here and so ends in the
            // null callback.
            corners[2 * i] = points[i].x;
            corners[2 * i + 1] = points[i].y;
        }
        return corners;
    }
}
