/*
 * Glide bitmap transformation that centre-crops to the requested size. All instances compare equal
 * and share one hash and one disk cache key derived from ID, so Glide stores the output of any
 * instance under the same cache key.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Fits a picture to its target view: scales it to fill the view's size and crops the overflow, as
 * the capture thumbnail needs.
 */
public class ImageTarget extends BitmapTransformation {
    private static final String ID = "veltavo.smart.document.scanner.passport.idcardtopdf.image.ImageTarget";

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Any ImageTarget equals any other, consistent with hashCode and the disk cache key. If
        // transform ever changes, ID must change too, or crops cached under the old behaviour will
        // be reused.
        return o instanceof ImageTarget;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }
}
