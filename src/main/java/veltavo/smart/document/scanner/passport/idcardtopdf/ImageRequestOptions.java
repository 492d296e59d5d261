package veltavo.smart.document.scanner.passport.idcardtopdf;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.i;
import com.bumptech.glide.load.c.a.j;
import com.bumptech.glide.load.f;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.l;

/**
 * Each single-letter override forwards to a named method, and each named method calls the
 * superclass version and casts the result to ImageRequestOptions so chained calls keep this type.
 * The named methods must call super, never this; calling the letter method on this would loop back
 * into the forwarding override forever.
 */
public final class ImageRequestOptions extends com.bumptech.glide.f.e_2 implements Cloneable {
    @Override
    public com.bumptech.glide.f.e_2 a() {
        // Calls the clone() below, which calls super.a(). Routing through super is what stops this
        // from recursing.
        return clone();
    }

    @Override
    public com.bumptech.glide.f.e_2 a(float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    @Override
    public com.bumptech.glide.f.e_2 a(int resourceId) {
        return placeholder(resourceId);
    }

    @Override
    public com.bumptech.glide.f.e_2 a(int width, int height) {
        return override(width, height);
    }

    @Override
    public com.bumptech.glide.f.e_2 a(Drawable drawable) {
        return placeholder(drawable);
    }

    @Override
    public com.bumptech.glide.f.e_2 a(com.bumptech.glide.f.e_2 other) {
        return apply(other);
    }

    @Override
    public com.bumptech.glide.f.e_2 a(i priority) {
        return priority(priority);
    }

    @Override
    public com.bumptech.glide.f.e_2 a(j strategy) {
        return downsampleStrategy(strategy);
    }

    @Override
    public com.bumptech.glide.f.e_2 a(h option, Object value) {
        return set(option, value);
    }

    /**
     * The raw array overload passes through to the typed varargs transform, so the Bitmap element
     * type is not checked here.
     */
    @Override
    public com.bumptech.glide.f.e_2 a(l[] transformations) {
        return transform(transformations);
    }

    @Override
    public com.bumptech.glide.f.e_2 b(int resourceId) {
        return fallback(resourceId);
    }

    @Override
    public com.bumptech.glide.f.e_2 b(Drawable drawable) {
        return fallback(drawable);
    }

    @Override
    public com.bumptech.glide.f.e_2 b(com.bumptech.glide.load.engine.i strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public com.bumptech.glide.f.e_2 b(f signature) {
        return signature(signature);
    }

    @Override
    public com.bumptech.glide.f.e_2 b(l transformation) {
        return transform(transformation);
    }

    @Override
    public com.bumptech.glide.f.e_2 b(Class resourceClass) {
        return decode(resourceClass);
    }

    @Override
    public com.bumptech.glide.f.e_2 b(boolean skipMemoryCache) {
        return skipMemoryCache(skipMemoryCache);
    }

    @Override
    public com.bumptech.glide.f.e_2 c(boolean flag) {
        return dontAnimate(flag);
    }

    @Override
    public com.bumptech.glide.f.e_2 d() {
        return dontTransform();
    }

    @Override
    public com.bumptech.glide.f.e_2 e() {
        return centerCrop();
    }

    @Override
    public com.bumptech.glide.f.e_2 f() {
        return fitCenter();
    }

    @Override
    public com.bumptech.glide.f.e_2 g() {
        return centerInside();
    }

    @Override
    public com.bumptech.glide.f.e_2 h() {
        return circleCrop();
    }

    public final ImageRequestOptions sizeMultiplier(float sizeMultiplier) {
        // Every cast in these named methods holds only while the superclass call returns an
        // ImageRequestOptions instance. Any other runtime type throws ClassCastException at the
        // cast.
        return (ImageRequestOptions) super.a(sizeMultiplier);
    }

    public final ImageRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (ImageRequestOptions) super.b(skipMemoryCache);
    }

    public final ImageRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.i diskCacheStrategy) {
        return (ImageRequestOptions) super.b(diskCacheStrategy);
    }

    public final ImageRequestOptions priority(i priority) {
        return (ImageRequestOptions) super.a(priority);
    }

    public final ImageRequestOptions placeholder(Drawable drawable) {
        return (ImageRequestOptions) super.a(drawable);
    }

    public final ImageRequestOptions placeholder(int handler) {
        return (ImageRequestOptions) super.a(handler);
    }

    public final ImageRequestOptions fallback(Drawable fallbackDrawable) {
        return (ImageRequestOptions) super.b(fallbackDrawable);
    }

    public final ImageRequestOptions fallback(int handler) {
        return (ImageRequestOptions) super.b(handler);
    }

    public final ImageRequestOptions dontAnimate(boolean b) {
        return (ImageRequestOptions) super.c(b);
    }

    public final ImageRequestOptions override(int width, int height) {
        return (ImageRequestOptions) super.a(width, height);
    }

    public final ImageRequestOptions signature(f signature) {
        return (ImageRequestOptions) super.b(signature);
    }

    /**
     * Overrides Object.clone for Cloneable, but the copy comes from super.a() rather than
     * Object.clone.
     */
    @Override
    public final ImageRequestOptions clone(){
        return (ImageRequestOptions) super.a();
    }

    /**
     * T ties the value type to the option at compile time. The untyped a(h, Object) override above
     * skips that check.
     */
    public final <T>ImageRequestOptions set(h<T> option, T value){
        return (ImageRequestOptions) super.a(option,value);
    }

    public final ImageRequestOptions decode(Class<?> resourceClass){
        return (ImageRequestOptions) super.b(resourceClass);
    }

    public final ImageRequestOptions downsampleStrategy(j strategy){
        return (ImageRequestOptions) super.a(strategy);
    }

    public final ImageRequestOptions dontTransform(){
        return (ImageRequestOptions) super.d();
    }

    public final ImageRequestOptions centerCrop(){
        return (ImageRequestOptions) super.e();
    }

    public final ImageRequestOptions fitCenter(){
        return (ImageRequestOptions) super.f();
    }

    public final ImageRequestOptions transform(l<Bitmap> transformation){
        return (ImageRequestOptions) super.b(transformation);
    }

    /**
     * SafeVarargs is allowed here only because the method is final.
     */
    @SafeVarargs
    public final ImageRequestOptions transform(l<Bitmap>... transformations){
        return (ImageRequestOptions) super.a(transformations);
    }

    public final ImageRequestOptions apply(com.bumptech.glide.f.e_2 other){
        return (ImageRequestOptions) super.a(other);
    }

    public final ImageRequestOptions centerInside(){
        return (ImageRequestOptions) super.g();
    }

    public final ImageRequestOptions circleCrop(){
        return (ImageRequestOptions) super.h();
    }
}
