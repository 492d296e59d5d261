/*
 * Glide target that turns a finished load into an ImageLoadCallback call: a success calls
 * onLoadSuccess and a failure calls onLoadFailed.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Passes a load result to an ImageLoadCallback. With a null listener, nothing is reported.
 */
class ImageLoadCallbackTarget extends SimpleTarget {

    /**
     * Package-visible and assigned from outside after construction; while it is null, both
     * outcomes are dropped silently.
     */
    ImageLoader.ImageLoadCallback listener;
    @Override
    public void onResourceReady(final Object resource, Transition transition) {
        if (listener != null) {
            // Only a BitmapDrawable yields a bitmap. Any other resource reports success with null.
            if (resource instanceof BitmapDrawable) {
                listener.onLoadSuccess(((BitmapDrawable)resource).getBitmap());
            } else {
                listener.onLoadSuccess(null);
            }
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if (listener != null) {
            listener.onLoadFailed();
        }
        // The callback hears of the failure before the superclass handles it.
        super.onLoadFailed(errorDrawable);
    }
}
