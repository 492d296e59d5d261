/*
 * Loads an image into an ImageView through Glide, with the source and display settings taken from
 * a LoadOptions object. The shorter load overloads pass null for the transform and listener and
 * hand off to the five-argument one. That method drops the request when the context is a finishing
 * or destroyed Activity or the view is null. Otherwise it builds RequestOptions for the
 * placeholder, error image and transform, picks GIF or drawable decoding, and loads from the first
 * source set. One shared instance comes from a holder class.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import veltavo.smart.document.scanner.passport.idcardtopdf.GlideHelper;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class ImageLoader {
    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return ImageLoader.SingletonHolder.instance;
    }

    /**
     * The JVM initialises this nested class, and so creates the instance, only on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static ImageLoader instance = new ImageLoader();
    }

    public void load(Context context, final ImageView view, LoadOptions options) {
        load(context, view, options, null);
    }

    public void load(Context context, final ImageView view, LoadOptions options, BitmapTransformation transform) {
        load(context, view, options, transform, null);
    }

    /**
     * options must not be null; its fields are read without a check.
     */
    public void load(Context context, final ImageView view, LoadOptions options, BitmapTransformation transform, RequestListener listener) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            // Activity.isDestroyed exists only from API 17, so older devices get only the
            // isFinishing check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
        }
        if (view == null) {
            return;
        }
        RequestOptions request = new RequestOptions();
        // A resource id takes precedence over the drawable, for the placeholder and for the error
        // image alike. 0 means no resource.
        if (options.placeholderRes != 0) {
            request = request.placeholder(options.placeholderRes);
        } else if (options.placeholder != null) {
            request = request.placeholder(options.placeholder);
        }
        if (options.errorRes != 0) {
            request = request.error(options.errorRes);
        } else if (options.errorDrawable != null) {
            request = request.error(options.errorDrawable);
        }
        if (transform != null) {
            if (options.multiTransform) {
                // With multiTransform set, the same transformation is applied twice in sequence.
                request = request.transforms(new Transformation[]{transform, transform});
            } else {
                request = request.transform(transform);
            }
        }

        RequestBuilder requestBuilder;
        // Only kind 1 decodes as an animated GIF; every other value, including the default 0,
        // decodes as a drawable.
        if (options.kind == 1) {
            requestBuilder = GlideHelper.with(context)
                    .asGif();
        } else {
            requestBuilder = GlideHelper.with(context)
                    .asDrawable();
        }

        if (listener != null) {
            requestBuilder = requestBuilder.listener(listener);
        }

        // Sources are tried in the order url, filePath, bytes, and the first one set wins: a
        // non-empty url hides any file path or bytes. With none set, the method logs and returns
        // before into(), so the view keeps whatever it showed.
        if (!TextUtils.isEmpty(options.url)) {
            requestBuilder = requestBuilder.load(options.url)
                    .apply(request);
        } else if (!TextUtils.isEmpty(options.filePath)) {
            requestBuilder = requestBuilder.load(new File(options.filePath))
                    .apply(request);
        } else if (options.bytes != null) {
            requestBuilder = requestBuilder.load(options.bytes)
                    .apply(request);
        } else {
            LogUtil.logError("ImageLoader", "load resoure null");
            return;
        }

        requestBuilder.into(view);
    }

    public interface ImageLoadCallback {
        void onLoadSuccess(Bitmap bitmap);

        void onLoadFailed();
    }
}
