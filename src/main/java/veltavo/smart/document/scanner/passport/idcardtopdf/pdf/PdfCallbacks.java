/*
 * Holds two listener types: PdfCallback reports one written PDF or a failure, and SuccessCallback
 * receives PdfCreator's prepared variant tasks before any of them has written a file.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.pdf;

import java.util.List;

/**
 * Callbacks of the PDF work; every one of them is delivered on the main thread.
 */
public class PdfCallbacks {

    public interface PdfCallback {
        /** path is the written PDF on success, an error message otherwise. */
        void onPdfCreated(boolean success, String path);
    }

    public interface SuccessCallback {
        /** The share variants: index 0 high, 1 mid, 2 low quality. */
        void onSuccess(List<PdfCreateTask> pdfCreateTasks);
    }
}
