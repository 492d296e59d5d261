package veltavo.smart.document.scanner.passport.idcardtopdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.c.h;
import com.bumptech.glide.c.m;
import com.bumptech.glide.j;
import com.bumptech.glide.k;

/**
 * Forwards the letter overrides to typed methods that return ImageRequestBuilder. The casts in
 * asBitmap, asGif, asDrawable and load only hold while the superclass calls return
 * ImageRequestBuilder instances.
 */
public class ImageRequestManager extends k {
    @Override
    public j a(Class resourceType) {
        return as(resourceType);
    }

    @Override
    public j a(Integer resourceId) {
        return load(resourceId);
    }

    @Override
    public j a(String path) {
        return load(path);
    }

    @Override
    public j f() {
        return asBitmap();
    }

    @Override
    public j g() {
        return asGif();
    }

    @Override
    public j h() {
        return asDrawable();
    }

    public ImageRequestManager(com.bumptech.glide.e_2 glide, h requestTracker, m treeNode, Context context) {
        super(glide, requestTracker, treeNode, context);
    }

    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceType) {
        // Builds the builder directly instead of going through super, so the result is always an
        // ImageRequestBuilder.
        return new ImageRequestBuilder<>(a, this, resourceType, b);
    }

    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.f();
    }

    public ImageRequestBuilder<com.bumptech.glide.load.c.e.c_2> asGif() {
        return (ImageRequestBuilder<com.bumptech.glide.load.c.e.c_2>) super.g();
    }

    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.h();
    }

    public ImageRequestBuilder<Drawable> load(String path) {
        return (ImageRequestBuilder<Drawable>) super.a(path);
    }

    public ImageRequestBuilder<Drawable> load(Integer resourceId) {
        return (ImageRequestBuilder<Drawable>) super.a(resourceId);
    }

    @Override
    protected void a(com.bumptech.glide.f.e_2 requestOptions) {
        // Makes sure the options passed to super are always an ImageRequestOptions. Any other type
        // is copied onto a fresh instance first, so later casts to ImageRequestOptions hold.
        if(requestOptions instanceof ImageRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new ImageRequestOptions().apply(requestOptions));
        }
    }
}
