/*
 * Test fixtures for the face screens. drawFace paints a face from filled ovals, each drawn over
 * the last, and writeJpeg saves it as a file the screens can load. startServer launches the Python
 * face server at most once per JVM and waits until its port accepts connections. idleUntil keeps
 * running the Robolectric main looper until a condition holds, and meanDifference measures how far
 * two bitmaps differ over a rectangle.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test input for the face tests: a drawn face the Haar cascade finds, and the local face server. */
public final class FaceTestSupport {

    /**
     * The same loopback port appears in the base-URL property, in the server's --port argument and
     * in the reachability probe.
     */
    static final int PORT = 18090;
    /**
     * Kept in a static field so later calls skip the launch; the shutdown hook destroys the
     * process when the JVM exits.
     */
    private static Process server;

    private FaceTestSupport() {
    }

    /** A light background with a cartoon face: hair, skin oval, brows, eyes, nose, mouth. */
    public static Bitmap drawFace(int w, int h, float cx, float cy, float s) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawColor(Color.rgb(235, 220, 200));
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The hair oval is drawn first and centred 20*s higher than the skin oval. It shows only
        // as a 28*s band above the skin and an 11*s rim at each side.
        oval(c, p, Color.rgb(60, 40, 30), cx, cy - 20 * s, 66 * s, 80 * s);
        oval(c, p, Color.rgb(225, 180, 150), cx, cy, 55 * s, 72 * s);
        // The brows and eyes are mirrored at ±24*s from cx; with s = 1.2 that is ±28.8 px.
        for (int dx : new int[]{-24, 24}) {
            oval(c, p, Color.rgb(70, 50, 40), cx + dx * s, cy - 26 * s, 14 * s, 4 * s);
            oval(c, p, Color.WHITE, cx + dx * s, cy - 12 * s, 11 * s, 6 * s);
            // The dark pupil is drawn over the white eye oval, so draw order matters here.
            oval(c, p, Color.rgb(30, 30, 30), cx + dx * s, cy - 12 * s, 5 * s, 5 * s);
        }
        oval(c, p, Color.rgb(190, 140, 110), cx, cy + 14 * s, 7 * s, 5 * s);
        oval(c, p, Color.rgb(160, 70, 70), cx, cy + 36 * s, 20 * s, 6 * s);
        return bitmap;
    }

    private static void oval(Canvas c, Paint p, int color, float cx, float cy, float rx, float ry) {
        p.setColor(color);
        c.drawOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), p);
    }

    public static File writeJpeg(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Uses JPEG quality 95. The same file is returned so callers can chain the call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Starts stubs/servers/face_server.py once per JVM and points the app's detect client at it. */
    public static synchronized void startServer() throws Exception {
        // The property is set before the early return, so every caller gets the URL even when an
        // earlier call, or another process, already has the port open.
        System.setProperty("faceplus.base.url", "http://127.0.0.1:" + PORT);
        if (server != null || reachable()) {
            return;
        }
        // Output and errors go to one log file under target; both paths are resolved against the
        // working directory.
        server = new ProcessBuilder("/usr/bin/python3", "stubs/servers/face_server.py", "--port", String.valueOf(PORT))
                .redirectErrorStream(true).redirectOutput(new File("target/face_server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls up to 100 times, 100 ms apart, for about 10 s. If the port never opens it returns
        // without an error, and the failure shows up later in the tests.
        for (int i = 0; i < 100 && !reachable(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean reachable() {
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper's due tasks until the condition holds (background Rx work posts back). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs up to 300 rounds of 50 ms, about 15 s. Each round first runs due main-looper tasks
        // so that results posted back from background threads get delivered. A timeout is not
        // reported here; the caller's assertion fails instead.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle runs the tasks posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Mean absolute RGB difference of two pictures over a rectangle. */
    public static double meanDifference(Bitmap a, Bitmap b, int left, int top, int right, int bottom) {
        // A long holds the sum, since each pixel adds up to 765.
        long sum = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                sum += Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
                        + Math.abs(Color.blue(p) - Color.blue(q));
            }
        }
        // Divides by three channels times the pixel count, which gives a value from 0 to 255. A
        // 60x100 rectangle gives sum / 18000. An empty rectangle gives 0 / 0.0, which is NaN.
        return sum / (3.0 * (right - left) * (bottom - top));
    }
}
