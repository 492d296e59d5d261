/*
 * A Runnable that writes the PDF on the shared executor and reports to its callback on the main
 * thread. run calls create, turns any Throwable into a failure message, and posts the result
 * unless the task was cancelled. cancel sets a volatile flag that create checks before each page
 * and that run checks both before and after posting. A cancelled or empty result deletes the
 * partly written file. PdfCreator builds these tasks for sharing and sets outputDir, qualityName
 * and sizeText after construction.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Writes one PDF: a page per image path (null paths skipped) in the given order, page size and
 * margins from {@link PdfConfig}, each image scaled to fit inside the margins and centred.
 */
public class PdfCreateTask implements Runnable {
    public final List<String> imagePaths;
    public final String fileName;
    /** Share variant name ("high", "mid", "low"); null for an export. */
    public String qualityName;
    /** Human readable size of the images of this variant, e.g. "1.2 MB". */
    public String sizeText;

    /**
     * Defaults to the public app folder; PdfCreator replaces it with a per-quality cache folder
     * before the task runs.
     */
    String outputDir = FileUtils.getAppDirectory();
    /**
     * Set by whoever submits the task, so cancel can also remove the task from the queue when it
     * has not started yet.
     */
    Future<?> future;
    private final PdfCallbacks.PdfCallback callback;
    /**
     * volatile because cancel runs on the caller's thread while create and run read the flag on
     * the executor thread.
     */
    private volatile boolean cancelled;

    public PdfCreateTask(List<String> images, String fileName, PdfCallbacks.PdfCallback callback) {
        this.imagePaths = images;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean success = false;
        String result;
        try {
            result = create();
            success = true;
        } catch (Throwable e) {
            LogUtil.logException("PdfCreateTask", e);
            // String.valueOf turns a null message into the text "null", so the callback always
            // receives a non-null string.
            result = String.valueOf(e.getMessage());
        }
        // Checked here to avoid posting at all, and again inside the posted runnable, because
        // cancel may arrive while the post waits in the main queue.
        if (cancelled || callback == null) {
            return;
        }
        final boolean ok = success;
        final String msg = result;
        PdfConfig.runOnMain(() -> {
            if (!cancelled) {
                callback.onPdfCreated(ok, msg);
            }
        });
    }

    public void cancel() {
        cancelled = true;
        if (future != null) {
            future.cancel(false);
        }
    }

    /** Writes the PDF and returns its path. */
    String create() throws Exception {
        File dir = new File(outputDir);
        if (!dir.exists() && !dir.mkdirs()) {
            // No storage permission for the public folder: the app's cache folder is used instead.
            dir = new File(FileUtils.getAppCacheDirectory());
            dir.mkdirs();
        }
        File out = new File(dir, fileName);
        PdfConfig.SizeConfig size = PdfConfig.getSizeConfig();
        // The same margin applies to all four sides; Medium, for example, gives 36 points.
        float margin = PdfConfig.getMarginConfig().points;
        Rectangle page = size.rect;
        Document document = new Document(page, margin, margin, margin, margin);
        int pages = 0;
        FileOutputStream fos = new FileOutputStream(out);
        try {
            PdfWriter.getInstance(document, fos);
            document.open();
            for (String path : imagePaths) {
                if (cancelled) {
                    break;
                }
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                Image image = loadImage(path);
                // Example with A4 (595 × 842 points) and a 36-point margin: a 1000 × 500 image
                // must fit into 523 × 770, so it scales to 523 × 261.5.
                image.scaleToFit(page.getWidth() - 2 * margin, page.getHeight() - 2 * margin);
                // Centres on the whole page. For that image, x = (595 − 523) / 2 = 36 and y = (842
                // − 261.5) / 2 = 290.25, measured from iText's bottom-left origin.
                image.setAbsolutePosition((page.getWidth() - image.getScaledWidth()) / 2,
                        (page.getHeight() - image.getScaledHeight()) / 2);
                // Calling newPage before each add puts every image on its own page; iText ignores
                // the call while the current page is still empty, so no blank first page appears.
                document.newPage();
                document.add(image);
                pages++;
            }
            if (pages == 0) {
                // Thrown while the document is still open; the finally block then closes it and
                // deletes the file, and run reports the message "no image".
                throw new IllegalArgumentException("no image");
            }
            document.close();
        } finally {
            // Closes only when the normal close above was skipped by an exception. A failure of
            // this close is logged, so the stream close and the deletion still run.
            if (document.isOpen()) {
                try {
                    document.close();
                } catch (RuntimeException e) {
                    LogUtil.logException("PdfCreateTask", e);
                }
            }
            fos.close();
            // A cancelled write deletes the file even when every page was written, because run
            // will not report it.
            if (cancelled || pages == 0) {
                out.delete();
            }
        }
        return out.getAbsolutePath();
    }

    /** JPEG/PNG/GIF/BMP files go in as they are; other formats are decoded and written as JPEG. */
    private static Image loadImage(String path) throws Exception {
        // getInstance reads the file itself and accepts the formats iText knows.
        try {
            return Image.getInstance(path);
        } catch (Exception e) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                // When Android cannot decode the file either, iText's exception is rethrown rather
                // than a decode error.
                throw e;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            // Recycled once its JPEG bytes are in memory; the Image is built from that byte copy.
            bitmap.recycle();
            return Image.getInstance(bos.toByteArray());
        }
    }
}
