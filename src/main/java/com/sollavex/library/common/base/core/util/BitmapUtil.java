/*
 * Snapshots a view into a bitmap and frees bitmaps through the shared recycle helper.
 */
package com.sollavex.library.common.base.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapUtil {

    /**
     * Draws the view, as it is shown, into a new bitmap of its size.
     */
    public static Bitmap capture(View view) {
        // The view must be laid out first, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public static void recycle(Bitmap bitmap) {
        com.sollavex.lib.base.common.android.util.BitmapUtil.recycleQuietly(bitmap);
    }
}
