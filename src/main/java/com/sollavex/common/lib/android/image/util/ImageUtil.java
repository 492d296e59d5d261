/*
 * Turns a picture's EXIF orientation into the degrees to rotate by, and recycles bitmaps through
 * the shared null-tolerant helper.
 */
package com.sollavex.common.lib.android.image.util;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    /**
     * @return the rotation in degrees (0, 90, 180 or 270) that the EXIF orientation of the image asks for
     */
    public static int getExifOrientation(InputStream in) throws IOException {
        ExifInterface exif = new ExifInterface(in);
        // A missing orientation tag counts as normal and so gives 0.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            // Normal, undefined and all mirrored values end here and give 0.
            default:
                return 0;
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        com.sollavex.lib.base.common.android.util.BitmapUtil.recycleQuietly(bitmap);
    }
}
