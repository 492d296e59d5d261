/*
 * Maps the stored page-size and margin names to iText page rectangles and point widths, and owns
 * the single-thread executor and main-thread handler that the whole PDF package shares.
 * PdfCreateTask reads the size and margin at write time, so a change saved through setPageSize or
 * setMargin applies to the next PDF written. Tasks from startPdfTask, PdfCreator and
 * PdfShareHelper all queue on that one executor and run strictly one after another. Results return
 * to the UI through runOnMain, and getUri turns written files into content URIs for viewing and
 * sharing.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.pdf;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;

import veltavo.smart.document.scanner.passport.idcardtopdf.preferences.AppPreferences;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Page size and margin choices of the PDF (kept in AppPreferences), and the one PDF task that
 * runs at a time.
 */
public class PdfConfig {
    /**
     * getUri passes this authority to FileProvider for every content URI used by openPdf and the
     * share methods.
     */
    public static final String AUTHORITY = "veltavo.smart.document.scanner.passport.idcardtopdf.fileprovider";

    /** Page size choices, in the order of the page-size dialog rows. */
    public static final String[] pageSizes = {"A4", "A3", "A5", "B5", "Letter", "Legal"};
    /**
     * Parallel to pageSizes: the same index gives a name and its rectangle.
     */
    private static final Rectangle[] pageRects = {PageSize.A4, PageSize.A3, PageSize.A5, PageSize.B5, PageSize.LETTER, PageSize.LEGAL};

    /** Margin choices, in the order of the margin dialog rows, and their widths in points. */
    public static final String[] margins = {"None", "Small", "Medium", "Large"};
    /**
     * Parallel to margins. At 72 points to the inch, Large is one inch and Small a quarter inch.
     */
    private static final float[] marginPoints = {0f, 18f, 36f, 72f};

    private static final String KEY_PAGE_SIZE = "pdf_page_size";
    private static final String KEY_MARGIN = "pdf_margin";

    /**
     * One worker thread, so a task waits until the one before it has finished, whichever class of
     * this package queued it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by the class lock through the synchronized methods; only tasks started here are
     * tracked, not share tasks.
     */
    private static PdfCreateTask currentTask;

    public static class SizeConfig {
        public final String pageSize;
        public final Rectangle rect;

        SizeConfig(String pageSize, Rectangle rect) {
            this.pageSize = pageSize;
            this.rect = rect;
        }
    }

    public static class MarginConfig {
        public final String margin;
        public final float points;

        MarginConfig(String margin, float points) {
            this.margin = margin;
            this.points = points;
        }
    }

    public static SizeConfig getSizeConfig() {
        // An unknown or missing stored name falls back to index 0. For example, a stored "Letter"
        // gives index 4 and PageSize.LETTER, while a stored "Tabloid" gives A4.
        int i = indexOf(pageSizes, AppPreferences.getInstance().getString(KEY_PAGE_SIZE, pageSizes[0]));
        return new SizeConfig(pageSizes[i], pageRects[i]);
    }

    public static MarginConfig getMarginConfig() {
        int i = indexOf(margins, AppPreferences.getInstance().getString(KEY_MARGIN, margins[0]));
        return new MarginConfig(margins[i], marginPoints[i]);
    }

    public static void setPageSize(String pageSize) {
        // The name is not checked against pageSizes; an unlisted name is stored as given and read
        // back as A4.
        AppPreferences.getInstance().putString(KEY_PAGE_SIZE, pageSize);
    }

    public static void setMargin(String margin) {
        AppPreferences.getInstance().putString(KEY_MARGIN, margin);
    }

    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }

    /** Runs the task off the main thread; a task still running is cancelled first. */
    public static synchronized void startPdfTask(PdfCreateTask task) {
        // The old task is marked cancelled before the new one is queued, so its callback will not
        // fire even if it is still running.
        cancelPdf();
        currentTask = task;
        // The future is stored on the task so that the task's cancel can also drop it from the
        // queue when it has not started yet.
        task.future = executor.submit(task);
    }

    /** Cancels the running task, if any; its callback is not called then. */
    public static synchronized void cancelPdf() {
        if (currentTask != null) {
            // The future is cancelled without interrupting, so a running task stops at its next
            // cancelled check in the page loop.
            currentTask.cancel();
            currentTask = null;
        }
    }

    static void runOnMain(Runnable runnable) {
        // Posts even when already on the main thread, so the runnable always runs later and never
        // inline.
        mainHandler.post(runnable);
    }

    static ExecutorService executor() {
        return executor;
    }

    static Uri getUri(Context context, String path) {
        return FileProvider.getUriForFile(context, AUTHORITY, new File(path));
    }

    /** Opens the PDF in a viewer app: ACTION_VIEW application/pdf with a read grant. */
    public static void openPdf(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(context, path), "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can view PDFs, the failure is only logged and the caller is not told.
            LogUtil.logException("PdfConfig", e);
        }
    }
}
