package veltavo.smart.document.scanner.passport.idcardtopdf.image;

import com.bumptech.glide.load.b.g;
import com.bumptech.glide.load.b.m;
import com.bumptech.glide.load.b.n;
import com.bumptech.glide.load.b.o;
import com.bumptech.glide.load.b.r;
import com.bumptech.glide.load.i;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 动态调整图片大小的URL加载
 *
 */
public class ResizeUrlLoader extends com.bumptech.glide.load.b.a.a_2 {
    /**
     * A 150-entry model cache shared by every loader that Factory creates.
     */
    private static final m<String, g> cache = new m<>(150L);
    /**
     * Matches a marker such as "__w-100-200-400__", where group 1 is "100-200-400".
     */
    private static final Pattern sizePattern = Pattern.compile("__w-((?:-?\\d+)+)__");

    @Override
    public boolean a(Object model) {
        return handlesUrl((String)model);
    }

    @Override
    protected String b(Object model, int width, int height, i options) {
        return resizeUrl((String)model, width, height, options);
    }

    public ResizeUrlLoader(n<g, InputStream> concreteLoader, m<String, g> modelCache) {
        super(concreteLoader, modelCache);
    }

    /**
     * Replaces the __w-...__ marker in the url with the first listed size that is at least the
     * requested width (or the last listed size).
     */
    protected String resizeUrl(String url, int width, int height, i options) {
        String result = url;
        Matcher match = sizePattern.matcher(url);
        if (match.find()) {
            // For "a__w-100-200-400__.jpg", width 150 gives "aw200.jpg" and width 500 gives
            // "aw400.jpg". If the chosen size is 0 or less, the URL is left as is.
            String g = match.group(1);
            String[] sizes = g.split("-");
            int size = 0;
            for (String sizeStr : sizes) {
                size = Integer.parseInt(sizeStr);
                if (size >= width) {
                    break;
                }
            }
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
    public static class Factory implements o<String, InputStream> {

        @Override
        public n<String, InputStream> a(r multiFactory) {
            return new ResizeUrlLoader(multiFactory.a(g.class, InputStream.class), cache);
        }

    }

}
