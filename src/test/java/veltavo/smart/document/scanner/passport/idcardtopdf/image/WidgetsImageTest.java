/*
 * Tests the image layer with native graphics. The app's Glide setup must hand out
 * ImageRequestManager instances and register ResizeUrlLoader for string URLs, and ResizeUrlLoader
 * must rewrite size-marker URLs. ImageLoader must decode a file or JPEG bytes into a 64×64
 * ImageView, and the Rounded views must leave their corners transparent. The load helper polls the
 * main looper until a BitmapDrawable appears. tearDown resets the Glide singleton so that each
 * test builds its registry afresh.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.ModelLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import veltavo.smart.document.scanner.passport.idcardtopdf.GlideHelper;
import veltavo.smart.document.scanner.passport.idcardtopdf.ImageRequestManager;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.RoundedImageView;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.RoundedLinearLayout;

/** Issue 3 job 9: the Glide layer (app module, ResizeUrlLoader), ImageLoader into an ImageView, Rounded* clipping. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsImageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Without this, the next test would reuse the Glide instance and registry built here.
        Glide.tearDown();
    }

    @Test
    public void appModuleMakesImageRequestManagersAndRegistersTheResizeLoader() {
        assertTrue(GlideHelper.with(context) instanceof ImageRequestManager);
        boolean found = false;
        // The model carries a __w-100__ marker. The test passes if any loader Glide offers for
        // that string is a ResizeUrlLoader.
        for (ModelLoader<String, ?> loader : Glide.get(context).getRegistry().getModelLoaders("http://h/p__w-100__.jpg")) {
            found |= loader instanceof ResizeUrlLoader;
        }
        assertTrue(found);
    }

    @Test
    public void sizeMarkerTakesTheFirstSizeAtLeastTheWidth() {
        // The loader is built with null arguments because only resizeUrl is called.
        ResizeUrlLoader loader = new ResizeUrlLoader(null, null);
        String url = "http://h/a__w-100-200-400__.jpg";
        // The marker lists the widths 100, 200 and 400, and the whole marker becomes a w-prefixed
        // width in the URL. A requested width of 150 picks 200, the first width at least as large.
        // A width of 900 exceeds every entry and gets 400, the largest. A URL without a marker
        // comes back unchanged.
        assertEquals("http://h/aw200.jpg", loader.resizeUrl(url, 150, 0, null));
        assertEquals("http://h/aw400.jpg", loader.resizeUrl(url, 900, 0, null));
        assertEquals("http://h/a.jpg", loader.resizeUrl("http://h/a.jpg", 150, 0, null));
    }

    @Test
    public void loadsAFileAndBytesIntoAnImageView() throws Exception {
        // The source is 200×100, a 2:1 ratio, so fitting and cropping give different results in
        // the target view.
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        File file = new File(context.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap fromFile = load(new LoadOptions.Builder().setFilePath(file.getPath()).build(), null);
        // The 64×64 view gets a 64×32 bitmap, so the file path keeps the 2:1 ratio and fits inside
        // the view.
        assertEquals(64, fromFile.getWidth());
        assertEquals(32, fromFile.getHeight());
        // (32,16) is the centre of the 64×32 result.
        assertEquals(Color.RED, fromFile.getPixel(32, 16));

        // The capture thumbnail: JPEG bytes, cropped by ImageTarget to fill its view.
        wide.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        wide.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // With an ImageTarget passed in, the same 2:1 image comes back square at 64×64, cropped to
        // fill the view.
        Bitmap fromBytes = load(new LoadOptions.Builder().setBytes(jpeg.toByteArray()).build(), new ImageTarget());
        assertEquals(64, fromBytes.getWidth());
        assertEquals(64, fromBytes.getHeight());
        // JPEG is lossy, so only a strong blue channel is checked instead of an exact colour.
        assertTrue(Color.blue(fromBytes.getPixel(32, 32)) > 200);
    }

    @Test
    public void roundedLayoutClipsItsCorners() {
        RoundedLinearLayout layout = new RoundedLinearLayout(context);
        layout.setBackgroundColor(Color.RED);
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 100);
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(out));
        // A transparent top-left pixel with a red top-edge midpoint shows that only the corners
        // are clipped, not the whole border.
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(Color.RED, out.getPixel(50, 50));
        assertEquals(Color.RED, out.getPixel(50, 0));
    }

    @Test
    public void roundedImageClipFollowsANewSize() {
        RoundedImageView view = new RoundedImageView(context);
        view.setImageDrawable(new ColorDrawable(Color.RED));
        Bitmap out = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The view is drawn at 100 and then at 200 into the same bitmap. Red at (150,150) shows
        // the clip grew to the new size, and a transparent (199,199) shows the rounded corner
        // moved with it.
        for (int size : new int[]{100, 200}) {
            view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, size, size);
            view.draw(new Canvas(out));
        }
        assertEquals(Color.RED, out.getPixel(150, 150));
        assertEquals(0, Color.alpha(out.getPixel(199, 199)));
    }

    private Bitmap load(LoadOptions options, ImageTarget transform) throws InterruptedException {
        ImageView view = new ImageView(context);
        // The view is never measured or attached, so these layout params are the only size it has;
        // the 64-pixel results asserted above depend on them.
        view.setLayoutParams(new ViewGroup.LayoutParams(64, 64));
        ImageLoader.getInstance().load(context, view, options, transform);
        // Up to 500 rounds with a 20 ms sleep each gives the load about 10 s to land before the
        // test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getDrawable() instanceof BitmapDrawable) {
                return ((BitmapDrawable) view.getDrawable()).getBitmap();
            }
            Thread.sleep(20);
        }
        // fail throws, so the return only satisfies the method's signature.
        fail("no image loaded");
        return null;
    }
}
