/*
 * Helpers shared by the filter, album and preview tests. They build fixture pages: drawPage paints
 * a known pattern and writeJpeg saves it as a JPEG file. They also keep Robolectric state
 * predictable between tests: armClicks resets ButterKnife's static debounce flag, and waitFor
 * pumps the main looper until a condition holds. Call armClicks before any click, and use waitFor
 * after actions that post work. The remaining helpers check whether a pixel is grey, click the
 * title bar's last menu view, and force a detached view to a fixed size.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.filter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowSystemClock;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;

/** Shared helpers of the filter, album and preview tests. */
public final class FilterTestKit {
    /**
     * The private constructor leaves only the static helpers.
     */
    private FilterTestKit() {
    }

    /** A page drawn with Canvas: white paper, a red block at (40..140, 60..160), dark text bars. */
    public static Bitmap drawPage(int w, int h) {
        Bitmap page = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(200, 30, 30));
        canvas.drawRect(40, 60, 140, 160, paint);
        paint.setColor(Color.rgb(30, 30, 30));
        // Bars start at y 200, step 30 and are 10 high, and the loop stops before a bar would
        // reach the bottom edge. For h = 400 that gives seven bars at 200, 230, … 380, since 380 +
        // 10 < 400 but 410 + 10 is not.
        for (int y = 200; y + 10 < h; y += 30) {
            canvas.drawRect(30, y, w - 30, y + 10, paint);
        }
        return page;
    }

    /** Writes the page as a real JPEG file. */
    public static File writeJpeg(File file, int w, int h) throws Exception {
        // The file must have a parent directory, because getParentFile is dereferenced. The result
        // of mkdirs is not checked; a missing directory only shows up when the stream opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A fresh page is drawn on every call, so each file holds the same pattern at the
            // requested size.
            drawPage(w, h).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /**
     * ButterKnife's click debounce is a static flag re-armed by a main-looper post; Robolectric drops
     * pending posts between tests, so a click at the end of one test could leave it off for the next.
     */
    public static void armClicks() throws Exception {
        // getDeclaredField throws if the field is absent, and the declared Exception carries that
        // out to the test.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The null receiver works because the field is static.
        enabled.setBoolean(null, true);
    }

    /**
     * Idles the main looper (never moving its clock) until the condition holds. Each round first
     * "advances" the clock by zero, which runs a drawing frame that a paused Choreographer has due.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1500 rounds with a 10 ms sleep each means at least about 15 s of real time before the
        // condition counts as failed.
        for (int i = 0; i < 1500; i++) {
            ShadowSystemClock.advanceBy(Duration.ZERO);
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep lets background threads such as decoders or network calls progress
            // while the simulated clock stays where it is.
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * Each adjacent channel pair may differ by at most 3, so red and blue can differ by up to 6.
     * For example, rgb(100,103,106) counts as grey and rgb(200,30,30) does not.
     */
    public static boolean isGrey(int c) {
        return Math.abs(Color.red(c) - Color.green(c)) <= 3 && Math.abs(Color.green(c) - Color.blue(c)) <= 3;
    }

    /** Clicks the last view of the title bar's menu area (the OK button of these screens). */
    public static void clickTitleOk(Activity activity) {
        // The menu must hold at least one child; with none, getChildAt(-1) yields no view to
        // click.
        ViewGroup menu = activity.findViewById(R.id.titlebar).findViewById(R.id.menu);
        menu.getChildAt(menu.getChildCount() - 1).performClick();
    }

    /** Lays a view out at the given size, so lists create their rows. */
    public static void layout(View view, int w, int h) {
        // EXACTLY specs force the given size whatever the layout params say. A detached view would
        // otherwise stay at zero size and a list would create no rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }
}
