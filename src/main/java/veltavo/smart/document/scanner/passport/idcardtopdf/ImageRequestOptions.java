/*
 * Subclasses Glide's RequestOptions so that each chained option call keeps the ImageRequestOptions
 * type. ImageRequestBuilder.override and ImageRequestManager.setRequestOptions create these
 * objects and fill them from plain RequestOptions through apply. None of the methods holds state
 * of its own. Every value lives in the inherited RequestOptions fields.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

/**
 * Each named method overrides Glide's method of the same name, calls the superclass version and
 * casts the result to ImageRequestOptions so chained calls keep this type. The named methods must
 * call super, never this, or they would call themselves forever.
 */
public final class ImageRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {
    public final ImageRequestOptions sizeMultiplier(float sizeMultiplier) {
        // The cast holds as long as the superclass returns this object or a copy of it, and both
        // are ImageRequestOptions.
        return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public final ImageRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (ImageRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    public final ImageRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    public final ImageRequestOptions priority(Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    public final ImageRequestOptions placeholder(Drawable drawable) {
        return (ImageRequestOptions) super.placeholder(drawable);
    }

    public final ImageRequestOptions placeholder(int resourceId) {
        return (ImageRequestOptions) super.placeholder(resourceId);
    }

    public final ImageRequestOptions fallback(Drawable fallbackDrawable) {
        return (ImageRequestOptions) super.fallback(fallbackDrawable);
    }

    public final ImageRequestOptions fallback(int resourceId) {
        return (ImageRequestOptions) super.fallback(resourceId);
    }

    public final ImageRequestOptions useAnimationPool(boolean useAnimationPool) {
        return (ImageRequestOptions) super.useAnimationPool(useAnimationPool);
    }

    public final ImageRequestOptions override(int width, int height) {
        // ImageRequestBuilder.override calls this on the options it builds, so the requested size
        // ends up in these inherited fields.
        return (ImageRequestOptions) super.override(width, height);
    }

    public final ImageRequestOptions signature(Key signature) {
        return (ImageRequestOptions) super.signature(signature);
    }

    /**
     * Overrides Object.clone for Cloneable; the copy comes from RequestOptions.clone().
     */
    @Override
    public final ImageRequestOptions clone(){
        // The copy keeps the runtime class, so the cast to ImageRequestOptions holds.
        return (ImageRequestOptions) super.clone();
    }

    /**
     * T ties the value type to the option at compile time.
     */
    public final <T>ImageRequestOptions set(Option<T> option, T value){
        // A mismatched option and value pair fails to compile instead of failing when the request
        // is decoded.
        return (ImageRequestOptions) super.set(option,value);
    }

    public final ImageRequestOptions decode(Class<?> resourceClass){
        return (ImageRequestOptions) super.decode(resourceClass);
    }

    public final ImageRequestOptions downsample(DownsampleStrategy strategy){
        return (ImageRequestOptions) super.downsample(strategy);
    }

    public final ImageRequestOptions dontTransform(){
        return (ImageRequestOptions) super.dontTransform();
    }

    public final ImageRequestOptions centerCrop(){
        return (ImageRequestOptions) super.centerCrop();
    }

    public final ImageRequestOptions fitCenter(){
        return (ImageRequestOptions) super.fitCenter();
    }

    public final ImageRequestOptions transform(Transformation<Bitmap> transformation){
        // Only Bitmap transformations are accepted here, matching the inherited signature.
        return (ImageRequestOptions) super.transform(transformation);
    }

    @SafeVarargs
    public final ImageRequestOptions transforms(Transformation<Bitmap>... transformations){
        return (ImageRequestOptions) super.transforms(transformations);
    }

    /**
     * Merges the settings of other into this object. ImageRequestBuilder and ImageRequestManager
     * rely on this to turn a plain RequestOptions into an ImageRequestOptions without losing
     * settings.
     */
    public final ImageRequestOptions apply(com.bumptech.glide.request.RequestOptions other){
        return (ImageRequestOptions) super.apply(other);
    }

    public final ImageRequestOptions centerInside(){
        return (ImageRequestOptions) super.centerInside();
    }

    public final ImageRequestOptions circleCrop(){
        return (ImageRequestOptions) super.circleCrop();
    }
}
