/*
 * Runs a text-recognition request through GoogleOcrUtil or TencentOcr, chosen by the google flag,
 * and shows the recognised lines in an OcrResultDialog. recognize() stores the request's
 * verificationCode, opens a cancellable loading dialog and passes the code to the chosen backend.
 * The backend's reply closes the loading dialog and is used only if its code still equals the
 * stored one. The static source is set by the constructor; OcrResultDialog and TencentOcr read it
 * through getSource() to name camera or editor analytics events. release() stops TencentOcr and
 * closes both dialogs.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.OCR;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.AnalyticsObject;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.LogUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ToastConfig;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ToastUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 调用谷歌OCR服务或腾讯ocr服务
 */

public class OcrHelper {

    /**
     * Values for source. Every check compares source with sourceCamera only, so any other value
     * counts as the editor.
     */
    public static int sourceCamera = 0;
    public static int sourceEditor = 1;
    public static int MODE_DEFAULT = sourceCamera;
    /**
     * Static and shared: the cancel listener, OcrResultDialog and TencentOcr all read it when they
     * log an event.
     */
    private static int source;
    private final String tag = "OCRTask";

    private Context context;
    private OcrResultDialog resultDialog;
    private LoadingDialog loadingDialog;
    private boolean google;
    /**
     * Code of the latest request; a reply carrying any other code is ignored.
     */
    private String verificationCode;

    public OcrHelper(Context context, int source, boolean google) {
        this.context = context;
        // Writes the static field, so the helper constructed last decides the camera or editor
        // labels for every reader.
        this.source = source;
        this.google = google;
    }

    public static int getSource() {
        return source;
    }

    public void setUseGoogle(boolean google) {
        this.google = google;
    }

    public void recognize(String verificationCode) {
        this.verificationCode = verificationCode;

        // Dialogs are built once and reused. google is pushed to the result dialog on every call
        // because setUseGoogle may change it between calls.
        initDialogs();
        if (google) {
            GoogleOcrUtil.recognize(verificationCode, (code, lines)
                    -> onGoogleOcrResult(code, lines));
        } else {
            // TencentOcr takes the code as the image path and passes the same string back as the
            // reply's code.
            TencentOcr.recognize(verificationCode, (code, lines)
                    -> onTencentOcrResult(code, lines));
        }

    }

    private void onGoogleOcrResult(String code, List<String> strings) {
        // Closed before the code check, so a time-out still closes the loading dialog. The cancel
        // listener is cleared first: it is for the user's cancel, and would stop the backend and
        // log a cancel.
        loadingDialog.cancelListener = null;
        loadingDialog.cancel();
        // When a newer recognize() has replaced verificationCode, a reply for the earlier request
        // is logged and dropped here.
        if (verificationCode == null || !verificationCode.equals(code)) {
            LogUtil.logWarn(tag, "verificationCode=" + verificationCode);
            LogUtil.logWarn(tag, "filePath=" + code);
            return;
        }
        if (strings == null || strings.size() == 0) {
            LogUtil.logWarn(tag, "strings is null or empty.");
            ToastUtil.showToast(LeApplication.getInstance(), R.string.ocr_detect_failed,
                    new ToastConfig.Builder().setGravity(Gravity.CENTER).build());
        } else {
            resultDialog.show(strings);
        }
    }

    private void onTencentOcrResult(String code, List<TencentOcrResult> lines) {
        loadingDialog.cancelListener = null;
        loadingDialog.cancel();
        if (verificationCode == null || !verificationCode.equals(code)) {
            LogUtil.logWarn(tag, "verificationCode=" + verificationCode);
            LogUtil.logWarn(tag, "filePath=" + code);
            return;
        }
        if (lines == null || lines.size() == 0) {
            LogUtil.logWarn(tag, "strings is null or empty.");
            ToastUtil.showToast(LeApplication.getInstance(), R.string.ocr_detect_failed,
                    new ToastConfig.Builder().setGravity(Gravity.CENTER).build());
        } else {
            // Only each line's text is kept, in order, so three parsed lines with coordinates
            // become a list of three strings.
            ArrayList<String> data = new ArrayList<>();
            for (TencentOcrResult line : lines) {
                data.add(line.getText());
            }
            resultDialog.show(data);
        }
    }

    /**
     * Both dialogs are created on the first recognize() and reused afterwards; showMode is called
     * on every recognize() with a new cancel listener.
     */
    private void initDialogs() {
        if (resultDialog == null) {
            resultDialog = new OcrResultDialog(context);
        }
        resultDialog.setGoogle(google);
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, true);
        }
        loadingDialog.showMode(2, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // google and source are read when the user cancels, not when the listener is made.
                // For example, a Tencent cancel from the camera source stops TencentOcr and logs
                // cemera_ocr_return with cancel.
                if (google) {
                    GoogleOcrUtil.deactivate();
                    if (source == sourceCamera) {
                        Analytics.getInstance().trackEvent("cemera_googleocr_return",
                                new AnalyticsObject("cemera_googleocr_return", "cancel"));
                    } else {
                        Analytics.getInstance().trackEvent("editor_googleocr_return",
                                new AnalyticsObject("editor_googleocr_return", "cancel"));
                    }
                } else {
                    TencentOcr.stop();
                    if (source == sourceCamera) {
                        Analytics.getInstance().trackEvent("cemera_ocr_return",
                                new AnalyticsObject("cemera_ocr_return", "cancel"));
                    } else {
                        Analytics.getInstance().trackEvent("editor_ocr_return",
                                new AnalyticsObject("editor_ocr_return", "cancel"));
                    }
                }
            }
        });
    }

    /**
     * Stops TencentOcr regardless of google; GoogleOcrUtil is deactivated only from the loading
     * dialog's cancel listener. The null checks cover release() being called before any
     * recognize().
     */
    public void release() {
        TencentOcr.stop();
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
    }
}
