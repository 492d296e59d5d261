package veltavo.smart.document.scanner.passport.idcardtopdf;

import android.content.Context;

import com.bumptech.glide.j;
import com.bumptech.glide.k;

import java.io.File;

/**
 * The letter overrides forward to named methods, and the named methods call super and cast back,
 * so chaining keeps the ImageRequestBuilder type. Keep the mapping as it is: a(d_2) goes to
 * thumbnail and b(d_2) goes to listener.
 */
public class ImageRequestBuilder<TranscodeType> extends j<TranscodeType> implements Cloneable {
    @Override
    public j a(com.bumptech.glide.f.d_2 requestListener) {
        return thumbnail(requestListener);
    }

    @Override
    public j a(com.bumptech.glide.f.e_2 requestOptions) {
        return apply(requestOptions);
    }

    @Override
    public j a(File file) {
        return load(file);
    }

    @Override
    public j a(Integer resourceId) {
        return load(resourceId);
    }

    @Override
    public j a(Object model) {
        return load(model);
    }

    @Override
    public j a(String path) {
        return load(path);
    }

    @Override
    public j a(byte[] model) {
        return load(model);
    }

    @Override
    public j b() {
        return clone();
    }

    @Override
    public j b(com.bumptech.glide.f.d_2 requestListener) {
        return listener(requestListener);
    }

    /**
     * Package-private, so builders are only created inside this package, for example by
     * ImageRequestManager.as.
     */
    ImageRequestBuilder(com.bumptech.glide.e_2 glide, k requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public ImageRequestBuilder<TranscodeType> override(int width, int height) {
        // If a() is already an ImageRequestOptions, its override result replaces b directly.
        if(a() instanceof ImageRequestOptions){
            b = ((ImageRequestOptions) a()).override(width, height);
        } else {
            // Otherwise b is applied onto a fresh ImageRequestOptions first. This carries over
            // every earlier setting before the size is set, instead of dropping them.
            b = new ImageRequestOptions().apply(b).override(width, height);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> apply(com.bumptech.glide.f.e_2 requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> thumbnail(com.bumptech.glide.f.d_2<TranscodeType> thumbnailRequest) {
        return (ImageRequestBuilder<TranscodeType>) super.a(thumbnailRequest);
    }

    public ImageRequestBuilder<TranscodeType> listener(com.bumptech.glide.f.d_2<TranscodeType> requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.b(requestListener);
    }

    public ImageRequestBuilder<TranscodeType> load(Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.a(model);
    }

    public ImageRequestBuilder<TranscodeType> load(String path) {
        return (ImageRequestBuilder<TranscodeType>) super.a(path);
    }

    public ImageRequestBuilder<TranscodeType> load(File file) {
        return (ImageRequestBuilder<TranscodeType>) super.a(file);
    }

    public ImageRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    public ImageRequestBuilder<TranscodeType> load(byte[] model) {
        return (ImageRequestBuilder<TranscodeType>) super.a(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.b();
    }
}
