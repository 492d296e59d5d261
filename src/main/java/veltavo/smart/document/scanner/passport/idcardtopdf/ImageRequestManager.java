/*
 * Adapts Glide's RequestManager so that builders it hands out are ImageRequestBuilder and its
 * default options are ImageRequestOptions. The type-specific methods delegate to Glide and cast
 * the result. setRequestOptions converts any plain RequestOptions into ImageRequestOptions before
 * storing it.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.RequestManager;

/**
 * Overrides Glide's typed methods so they return ImageRequestBuilder. The casts in asBitmap, asGif,
 * asDrawable and load only hold while the superclass calls return ImageRequestBuilder instances.
 */
public class ImageRequestManager extends RequestManager {
    public ImageRequestManager(com.bumptech.glide.Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Builds the ImageRequestBuilder directly rather than through super. Superclass helpers that
     * obtain their builder through as() therefore hand back this type, which the casts below
     * depend on.
     */
    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceType) {
        return new ImageRequestBuilder<>(glide, this, resourceType, context);
    }

    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    public ImageRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
        return (ImageRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
    }

    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    public ImageRequestBuilder<Drawable> load(String path) {
        return (ImageRequestBuilder<Drawable>) super.load(path);
    }

    public ImageRequestBuilder<Drawable> load(Integer resourceId) {
        return (ImageRequestBuilder<Drawable>) super.load(resourceId);
    }

    /**
     * Glide stores default options through this hook. Wrapping a plain RequestOptions keeps the
     * stored options an ImageRequestOptions.
     */
    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions requestOptions) {
        if(requestOptions instanceof ImageRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // apply copies every option set on the incoming object into the fresh
            // ImageRequestOptions, so no setting is lost in the conversion.
            super.setRequestOptions(new ImageRequestOptions().apply(requestOptions));
        }
    }
}
