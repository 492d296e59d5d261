/*
 * Static helpers shared by the OCR and translate tests. They start a python server script as a
 * child process and point a system property at it, run an in-process HttpServer whose reply waits
 * on a latch, draw a JPEG of printed text, poll the main looper and find the showing dialog that
 * holds a view. Both server helpers work only through system properties, so startSlowServer
 * replaces whatever URL startServer wrote until something sets it again.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.OCR;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** Shared by the Ocr and Translate tests: the replacement servers, a printed page, waiting. */
public final class OcrTestSupport {

    /** Starts stubs/servers/SCRIPT on a free port and points the app's setting PROPERTY at it. */
    public static Process startServer(String script, String property, String path) throws IOException {
        // Port 0 lets the script pick a free port; stderr is discarded so an unread error pipe
        // cannot fill up and stall the script.
        Process p = new ProcessBuilder("python3", "stubs/servers/" + script, "--port", "0")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Blocks until the script prints its first line, read as "listening on <port>"; if the
        // script exits silently, readLine returns null and replace throws a NullPointerException.
        String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
        System.setProperty(property, "http://127.0.0.1:" + line.replace("listening on ", "") + path);
        return p;
    }

    /** A server that answers BODY only once the returned latch is counted down. */
    public static CountDownLatch startSlowServer(String property, String body) throws IOException {
        // A single countDown releases every request waiting on it, now and later.
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 picks a free port; a backlog of 0 leaves the queue size to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                // Each request blocks its handler until released; an interrupt ends the wait and
                // the body is still sent.
                release.await();
            } catch (InterruptedException ignored) {
            }
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // The length sent is the exact UTF-8 byte count of the body.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The context is "/", so the URL with a bare "/" matches whatever path the app appends.
        System.setProperty(property, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return release;
    }

    /** A JPEG of black printed LINES on white, as a camera photo of a page would give. */
    public static String printedPage(File dir, String... lines) throws IOException {
        // 140 px plus 110 px per line: two lines give 1000 x 360, no lines give a blank 1000 x
        // 140.
        Bitmap bitmap = Bitmap.createBitmap(1000, 140 + 110 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(60);
        for (int i = 0; i < lines.length; i++) {
            // Line i has its baseline at y = 130 + 110 i (130, 240, …) and x = 60, so 60 px text
            // never overlaps the next line.
            canvas.drawText(lines[i], 60, 130 + 110 * i, paint);
        }
        // createTempFile gives each call a new name in dir, so several pages in one test don't
        // overwrite each other.
        File file = File.createTempFile("page", ".jpg", dir);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    /** Runs the main looper's due tasks (never moving its clock) until CONDITION holds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // A two-minute wall-clock deadline, after which the wait fails with an AssertionError.
        long end = System.currentTimeMillis() + 120000;
        // Idling once before the first check lets a condition that is already met return without
        // sleeping.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 120 s");
            }
            // The 20 ms sleep gives background threads time to post their results between idles.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The showing dialog that holds view ID, or null. */
    public static Dialog showingDialogWith(int id) {
        // Shown dialogs include dismissed ones, hence the isShowing check; the first match is
        // returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }
}
