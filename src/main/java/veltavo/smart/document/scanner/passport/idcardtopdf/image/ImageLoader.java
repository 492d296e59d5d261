package veltavo.smart.document.scanner.passport.idcardtopdf.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import veltavo.smart.document.scanner.passport.idcardtopdf.GlideHelper;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

import com.bumptech.glide.j;
import com.bumptech.glide.load.c.a.e_2;
import com.bumptech.glide.load.l;

import java.io.File;

/**
 * The single instance is created by the holder class on the first getInstance().
 */
public class ImageLoader {
    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return ImageLoader.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static ImageLoader instance = new ImageLoader();
    }

    /**
     * options must not be null. Its fields are read without a check.
     */
    public void load(Context context, final ImageView view, LoadOptions options) {
        load(context, view, options, null);
    }

    public void load(Context context, final ImageView view, LoadOptions options, e_2 transform) {
        load(context, view, options, transform, null);
    }

    public void load(Context context, final ImageView view, LoadOptions options, e_2 transform, com.bumptech.glide.f.d_2 listener) {
        // Does not load into a finishing or destroyed Activity. isDestroyed exists only from API
        // 17, hence the version check.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
        }
        if (view == null) {
            return;
        }
        com.bumptech.glide.f.e_2 request = new com.bumptech.glide.f.e_2();
        // A placeholder resource id takes precedence over the placeholder drawable. 0 means no
        // resource.
        if (options.placeholderRes != 0) {
            request = request.b(options.placeholderRes);
        } else if (options.placeholder != null) {
            request = request.b(options.placeholder);
        }
        if (options.placeholderRes != 0) {
            request = request.a(options.errorRes);
        } else if (options.placeholder != null) {
            request = request.a(options.errorDrawable);
        }
        if (transform != null) {
            if (options.multiTransform) {
                request = request.a(new l[]{transform, transform});
            } else {
                request = request.b(transform);
            }
        }

        j requestBuilder;
        // Only kind 1 is told apart. Every other value uses the same builder.
        if (options.kind == 1) {
            requestBuilder = GlideHelper.with(context)
                    .k();
        } else {
            requestBuilder = GlideHelper.with(context)
                    .l();
        }

        if (listener != null) {
            requestBuilder = requestBuilder.a(listener);
        }

        // Sources are tried as url, then filePath, then bytes, and empty strings count as absent.
        // With none set, it logs and loads nothing.
        if (!TextUtils.isEmpty(options.url)) {
            requestBuilder = requestBuilder.a(options.url)
                    .a(request);
        } else if (!TextUtils.isEmpty(options.filePath)) {
            requestBuilder = requestBuilder.a(new File(options.filePath))
                    .a(request);
        } else if (options.bytes != null) {
            requestBuilder = requestBuilder.a(options.bytes)
                    .a(request);
        } else {
            LogUtil.logError("ImageLoader", "load resoure null");
            return;
        }

        requestBuilder.a(view);
    }

    public interface ImageLoadCallback {
        void onLoadSuccess(Bitmap bitmap);

        void onLoadFailed();
    }
}
