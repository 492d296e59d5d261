/*
 * Provides two camera helpers: one fills a rotation table with four fixed pairs, the other builds
 * a preview Size whose short side is the given height and whose long side follows an aspect ratio.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.camera.util;

import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;

import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

public class CameraUtils {
    public static void initOrientations(SparseIntArray orientation) {
        orientation.append(Surface.ROTATION_0, 90);
        orientation.append(Surface.ROTATION_90, 0);
        orientation.append(Surface.ROTATION_180, 270);
        orientation.append(Surface.ROTATION_270, 180);
    }

    public static Size sizeForAspectRatio(Size[] choices,
                                          int defaultWidth, int defaultHeight, int viewWidth, int viewHeight, Size aspectRatio) {
        LogUtil.logDebug("Camera2Util", "aspectRatio:" + aspectRatio.toString());

        // Only the default height and the aspect ratio decide the size; the other arguments are ignored.
        int shortSide;
        int longSide;
        shortSide = defaultHeight;
        // The long side is the ratio width over height times the short side, cut to an int; for a
        // 4:3 ratio and defaultHeight 1080 that is 1.333 × 1080 = 1440, giving Size(1440, 1080).
        longSide = (int) ((float) aspectRatio.getWidth() / (float) aspectRatio.getHeight() * shortSide);

        return new Size(longSide, shortSide);
    }
}
