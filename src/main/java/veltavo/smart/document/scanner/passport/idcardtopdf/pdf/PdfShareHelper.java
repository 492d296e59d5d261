/*
 * Starts the write of a chosen share variant on the shared PDF executor, keeping one share job at
 * a time, and builds the send intents. The PDF intent carries one content URI and the picture
 * intent one URI per non-null path, both with a read grant for the receiving app.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.pdf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares a document as a PDF (ACTION_SEND) or as its pictures (ACTION_SEND_MULTIPLE).
 */
public class PdfShareHelper {
    /**
     * Tracked separately from PdfConfig's current task, so PdfConfig.cancelPdf does not stop a
     * share, and cancel here does not stop an export.
     */
    private static PdfCreateTask sharing;

    /**
     * Writes the PDF of the chosen variant; its callback (the one given to PdfCreator.create)
     * receives the file and shares it with {@link #sharePdfFile}.
     */
    public static synchronized void sharePdf(PdfCreateTask task) {
        // A second share cancels the first, whose callback then stays silent.
        cancel();
        sharing = task;
        task.future = PdfConfig.executor().submit(task);
    }

    public static synchronized void cancel() {
        if (sharing != null) {
            sharing.cancel();
            sharing = null;
        }
    }

    public static void sharePdfFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, PdfConfig.getUri(context, path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static void shareImages(Context context, List<String> imagePaths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : imagePaths) {
            // Null entries are skipped; when every path is null, the intent still goes out with an
            // empty list.
            if (path != null) {
                uris.add(PdfConfig.getUri(context, path));
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
