/*
 * Glide model loader for string URLs that rewrites a width marker in the URL to suit the target
 * view before the image is fetched. Glide asks handles, which accepts every string, then calls
 * getUrl with the target size. resizeUrl chooses one of the widths listed in the marker. The base
 * class wraps the result as a GlideUrl for the concrete loader the Factory supplies. Every loader
 * the Factory builds shares one static model cache.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.image;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 动态调整图片大小的URL加载
 *
 */
public class ResizeUrlLoader extends com.bumptech.glide.load.model.stream.BaseGlideUrlLoader {
    /**
     * Holds at most 150 entries and is shared by every loader instance.
     */
    private static final ModelCache<String, GlideUrl> cache = new ModelCache<>(150L);
    /**
     * Group 1 captures the dash-separated numbers, e.g. "200-400-800" from "__w-200-400-800__".
     */
    private static final Pattern sizePattern = Pattern.compile("__w-((?:-?\\d+)+)__");

    @Override
    public boolean handles(Object model) {
        // The model is cast to String, so any other model type throws ClassCastException.
        return handlesUrl((String)model);
    }

    @Override
    protected String getUrl(Object model, int width, int height, Options options) {
        return resizeUrl((String)model, width, height, options);
    }

    public ResizeUrlLoader(ModelLoader<GlideUrl, InputStream> concreteLoader, ModelCache<String, GlideUrl> modelCache) {
        super(concreteLoader, modelCache);
    }

    /**
     * Replaces the __w-...__ marker in the url with the first listed size that is at least the
     * requested width (or the last listed size).
     */
    protected String resizeUrl(String url, int width, int height, Options options) {
        String result = url;
        Matcher match = sizePattern.matcher(url);
        if (match.find()) {
            String[] sizes = match.group(1).split("-");
            int size = 0;
            // Sizes are checked in listed order, so they are expected ascending. Example: for
            // "200-400-800" and width 300, 200 is skipped and 400 breaks the loop. For width 1000
            // no size breaks, and the last one, 800, is kept.
            for (String sizeStr : sizes) {
                size = Integer.parseInt(sizeStr);
                if (size >= width) {
                    break;
                }
            }
            // The whole match, underscores included, is replaced: "a__w-200-400__.jpg" at width
            // 300 becomes "aw400.jpg". A chosen size of 0 or less leaves the URL unchanged.
            if (size > 0) {
                result = match.replaceFirst("w" + size);
            }
        }
        return result;
    }

    /**
     * Default implementation returns <code>true</code>.
     */
    public boolean handlesUrl(String url) {
        return true;
    }

    /**
     * The default factory for {@link ResizeUrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<String, InputStream> {

        @Override
        public ModelLoader<String, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ResizeUrlLoader(multiFactory.build(GlideUrl.class, InputStream.class), cache);
        }

        @Override
        public void teardown() {
            // Nothing to release: the model cache is shared by every loader.
        }

    }

}
