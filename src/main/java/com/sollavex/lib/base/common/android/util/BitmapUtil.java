/*
 * Frees bitmap memory only when there is some, so callers can pass null or an already recycled
 * bitmap without checking first.
 */
package com.sollavex.lib.base.common.android.util;

import android.graphics.Bitmap;

public class BitmapUtil {

    /**
     * Recycles the bitmap when it is still alive; null is ignored.
     */
    public static void recycleQuietly(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
