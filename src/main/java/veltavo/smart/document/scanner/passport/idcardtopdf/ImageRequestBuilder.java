package veltavo.smart.document.scanner.passport.idcardtopdf;

import android.content.Context;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * The named methods override Glide's, call super and cast back, so chaining keeps the
 * ImageRequestBuilder type.
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so builders are only created inside this package, for example by
     * ImageRequestManager.as.
     */
    ImageRequestBuilder(com.bumptech.glide.Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public ImageRequestBuilder<TranscodeType> override(int width, int height) {
        // If getMutableOptions() is already an ImageRequestOptions, its override result replaces
        // requestOptions directly.
        if(getMutableOptions() instanceof ImageRequestOptions){
            requestOptions = ((ImageRequestOptions) getMutableOptions()).override(width, height);
        } else {
            // Otherwise requestOptions is applied onto a fresh ImageRequestOptions first. This
            // carries over every earlier setting before the size is set, instead of dropping them.
            requestOptions = new ImageRequestOptions().apply(requestOptions).override(width, height);
        }
        return this;
    }

    public ImageRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.RequestOptions requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    public ImageRequestBuilder<TranscodeType> listener(com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    public ImageRequestBuilder<TranscodeType> load(Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    public ImageRequestBuilder<TranscodeType> load(String path) {
        return (ImageRequestBuilder<TranscodeType>) super.load(path);
    }

    public ImageRequestBuilder<TranscodeType> load(File file) {
        return (ImageRequestBuilder<TranscodeType>) super.load(file);
    }

    public ImageRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    public ImageRequestBuilder<TranscodeType> load(byte[] model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }
}
