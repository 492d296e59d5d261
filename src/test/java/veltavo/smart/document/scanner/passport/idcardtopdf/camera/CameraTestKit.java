/*
 * Supplies the picture every camera and crop test works on, and the helpers they share for driving
 * Robolectric's paused main looper. The photo is drawn on a Canvas from the PAGE and MARK corner
 * arrays, which the crop tests reuse to check detected corners and where the mark lands after
 * cropping. waitFor polls the looper against real time, clickBound gets past ButterKnife's
 * debounce, and near compares pixel positions with a tolerance.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import veltavo.smart.document.scanner.passport.idcardtopdf.docs.DocsTestKit;

/** Shared by the camera and crop tests: a Canvas-drawn document photo and main-looper waiting. */
public final class CameraTestKit {
    /** Corners of the drawn page (left-top, right-top, right-bottom, left-bottom) in a 600x800 photo. */
    public static final int[] PAGE = {110, 140, 500, 100, 540, 700, 80, 660};
    /** A red mark inside the page, near its left-top corner. */
    public static final int[] MARK = {150, 180, 230, 172, 238, 250, 158, 258};

    /**
     * Only static members; never instantiated.
     */
    private CameraTestKit() {
    }

    /** Writes a real JPEG: a white page with text lines and a red mark, lying askew on a dark table. */
    public static File writeDocumentJpeg(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The dark table gives the white page strong edges all round for corner detection to find.
        canvas.drawColor(Color.rgb(50, 55, 60));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawPath(quad(PAGE), paint);
        paint.setColor(Color.RED);
        canvas.drawPath(quad(MARK), paint);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(4);
        // Seven slanted lines, at y = 320, 360 … 560, each dropping 5 pixels over 300, give the
        // page content inside its edges.
        for (int y = 320; y < 600; y += 40) {
            canvas.drawLine(160, y, 460, y + 5, paint);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 leaves little JPEG noise on the flat colours the crop tests classify by
            // threshold.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /**
     * Builds a closed four-sided path from eight numbers taken as x, y pairs in order, so the
     * corners must run around the shape and not across it.
     */
    private static Path quad(int[] p) {
        Path path = new Path();
        path.moveTo(p[0], p[1]);
        path.lineTo(p[2], p[3]);
        path.lineTo(p[4], p[5]);
        path.lineTo(p[6], p[7]);
        path.close();
        return path;
    }

    /** Runs the main looper's due tasks (its clock never moves) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The limit counts real time, so slow background work such as saving or cropping gets up
        // to three minutes.
        long end = System.currentTimeMillis() + 180_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The pause lets background threads progress between looper passes; a condition
            // already true returns after one idle, which waitFor(() -> true) uses just to run due
            // tasks.
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    /** Clicks the index-th view of the title bar's menu area. */
    public static void clickTitleMenu(Activity activity, int index) {
        DocsTestKit.menuItem(activity, index).performClick();
    }

    /**
     * Clicks a button bound by ButterKnife. Its debounce flag is static and is set again only by a
     * task on the main looper, which an earlier test may have left unrun; it is set here first.
     */
    public static void clickBound(View button) throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        button.performClick();
        // Runs the tasks the click posted, including the one that sets the flag again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Inclusive on both sides: near(427, 439, 12) holds, near(427, 440, 12) does not.
     */
    public static boolean near(int expected, int actual, int tolerance) {
        return Math.abs(expected - actual) <= tolerance;
    }
}
