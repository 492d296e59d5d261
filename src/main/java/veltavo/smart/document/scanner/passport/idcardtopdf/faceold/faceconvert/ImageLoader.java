/*
 * Decodes a picture file on the calling thread and shows it, either plain or with rounded corners.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

/**
 * Shows a local picture file. No cache: the face flow rewrites the same file between screens.
 */
public class ImageLoader {

    public static void loadImage(Context context, ImageView imageView, String path) {
        // Decodes at full size. A missing or unreadable file gives null, and the view then keeps
        // what it showed before.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public static void loadRoundedImage(Context context, ImageView imageView, String path, int radius) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (imageView != null && bitmap != null) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
            // radius is in pixels, and the drawable clips the bitmap's corners to it.
            drawable.setCornerRadius(radius);
            imageView.setImageDrawable(drawable);
        }
    }
}
