/*
 * Runs on the shared PDF executor and builds three PdfCreateTask objects from one list of image
 * paths, one per quality, without writing any PDF yet. For mid and low, each image is downsampled
 * during decode by powers of two, scaled to the side limit and saved as a JPEG in a per-quality
 * cache folder; high keeps the original paths. The tasks reach successCallback on the main thread,
 * each carrying its output folder, quality name and summed image size; any error goes to
 * pdfCallback instead. A later create or cancel silences the callbacks of the run before it.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import veltavo.smart.document.scanner.passport.idcardtopdf.util.FileUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

/**
 * Prepares the three share variants of a document: high (the images as they are), mid and low
 * (scaled down and JPEG compressed), each a {@link PdfCreateTask} writing into the cache folder.
 */
public class PdfCreator {
    /**
     * The index is the quality: MAX_SIDES, JPEG_QUALITIES and the delivered task list all follow
     * this order.
     */
    static final String[] QUALITY_NAMES = {"high", "mid", "low"};
    /** Longest image side of mid and low; 0 keeps the image. */
    private static final int[] MAX_SIDES = {0, 1600, 1000};
    /**
     * Used only where MAX_SIDES is positive, so the 100 for high is never applied.
     */
    private static final int[] JPEG_QUALITIES = {100, 80, 60};

    private static Future<?> running;
    /**
     * Shared by every run; the callbacks check it on the main thread before firing.
     */
    private static volatile boolean cancelled;

    public static synchronized void create(final List<String> paths, final String name,
                                           final PdfCallbacks.SuccessCallback successCallback,
                                           final PdfCallbacks.PdfCallback pdfCallback) {
        // cancel sets the flag and drops the previous job, then the flag is cleared for this run.
        cancel();
        cancelled = false;
        running = PdfConfig.executor().submit(() -> {
            try {
                final List<PdfCreateTask> tasks = new ArrayList<>(QUALITY_NAMES.length);
                File cacheDir = new File(FileUtils.getAppCacheDirectory());
                // Stops preparing further variants as soon as the flag is set, but a variant
                // already under way is finished.
                for (int q = 0; q < QUALITY_NAMES.length && !cancelled; q++) {
                    tasks.add(createVariant(paths, name, q, cacheDir, pdfCallback));
                }
                if (!cancelled) {
                    PdfConfig.runOnMain(() -> {
                        if (!cancelled) {
                            successCallback.onSuccess(tasks);
                        }
                    });
                }
            } catch (final Throwable e) {
                LogUtil.logException("PdfCreator", e);
                PdfConfig.runOnMain(() -> {
                    if (!cancelled) {
                        // A failure in any variant, such as every path missing ("no image") or an
                        // unreadable image, is reported once through pdfCallback, and no task list
                        // is delivered.
                        pdfCallback.onPdfCreated(false, String.valueOf(e.getMessage()));
                    }
                });
            }
        });
    }

    public static synchronized void cancel() {
        cancelled = true;
        if (running != null) {
            running.cancel(false);
            running = null;
        }
    }

    private static PdfCreateTask createVariant(List<String> paths, String name, int quality, File cacheDir,
                                               PdfCallbacks.PdfCallback callback) throws Exception {
        File dir = new File(cacheDir, QUALITY_NAMES[quality]);
        // Each quality gets its own subfolder, so the three PDFs, which share one file name, do
        // not overwrite each other.
        dir.mkdirs();
        List<String> images = new ArrayList<>();
        long bytes = 0;
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            if (path == null || !new File(path).exists()) {
                continue;
            }
            if (MAX_SIDES[quality] > 0) {
                // Scaled files are named by their index in the input list, so skipped entries
                // leave gaps, for example 0.jpg and 2.jpg.
                path = scaleImage(path, new File(dir, i + ".jpg"), MAX_SIDES[quality], JPEG_QUALITIES[quality]);
            }
            images.add(path);
            // For high this sums the sizes of the original files; for mid and low it sums the
            // written JPEGs.
            bytes += new File(path).length();
        }
        if (images.isEmpty()) {
            throw new IllegalArgumentException("no image");
        }
        PdfCreateTask task = new PdfCreateTask(images, name, callback);
        task.outputDir = dir.getAbsolutePath();
        task.qualityName = QUALITY_NAMES[quality];
        // For example, three images of 600 KB, 700 KB and 500 KB (1,843,200 bytes in all) give
        // "1.8 MB".
        task.sizeText = formatSize(bytes);
        return task;
    }

    private static String scaleImage(String path, File out, int maxSide, int jpegQuality) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the dimensions; no pixels are allocated.
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the sampled side would still reach maxSide. For a
        // 4000-pixel side and maxSide 1600: 2000 ≥ 1600 gives 2, then 1000 < 1600 stops, so the
        // decode is about 2000 pixels. With maxSide 1000 the loop ends at 4 and decodes about 1000
        // pixels.
        while (side / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("cannot read " + path);
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Finishes the exact fit: the 2000-pixel decode above is scaled by 0.8 to 1600, while the
        // 1000-pixel decode for low needs no second step.
        if (longest > maxSide) {
            float scale = maxSide / (float) longest;
            // Both sides scale by the same factor and are kept at least 1 pixel.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, fos);
        }
        bitmap.recycle();
        return out.getAbsolutePath();
    }

    static String formatSize(long bytes) {
        if (bytes < 1024 * 1024) {
            // Below 1 MiB the size is shown in whole kilobytes, rounded, with a minimum of "1 KB":
            // 500 bytes give "1 KB", and 1,047,552 bytes give "1023 KB".
            return String.format(Locale.US, "%.0f KB", Math.max(1, bytes / 1024f));
        }
        // From 1 MiB upward, one decimal is shown: 1,572,864 bytes give "1.5 MB".
        return String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024f));
    }
}
