/*
 * Shows recognised text lines in a reusable dialog with a vertical list, a cancel button and a
 * copy button. The view, dialog and adapter are built once in the constructor. show() stores the
 * lines, passes them with the google flag to the adapter and opens the dialog; the copy button
 * puts the stored lines on the clipboard. setGoogle() should come before show(), since the adapter
 * and every click event use that flag, together with OcrHelper's static source, to choose their
 * behaviour and event name.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.OCR;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ClipboardUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ToastConfig;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ToastUtil;

import java.util.List;

public class OcrResultDialog implements View.OnClickListener {
    /**
     * Lines from the last show(); the copy button copies these.
     */
    private List<String> results;
    private Dialog dialog;
    private View view;
    private Context context;
    private OCRAdapter adapter;
    private boolean google;

    public OcrResultDialog(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.view_ocr, null, false);
        dialog = new Dialog(context, R.style.SettingDialogTheme);
        dialog.setContentView(view);
        // Both buttons share this listener; onClick tells them apart by view id.
        view.findViewById(R.id.ocr_cancel).setOnClickListener(this);
        view.findViewById(R.id.ocr_copy).setOnClickListener(this);
        RecyclerView list = view.findViewById(R.id.ocr_recycler_view);
        adapter = new OCRAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        list.setAdapter(adapter);
        list.setLayoutManager(linearLayoutManager);
    }

    public void setGoogle(boolean google) {
        this.google = google;
    }

    @Override
    public void onClick(View v) {
        // Any view other than ocr_cancel is treated as copy; only these two views have this
        // listener.
        if (v.getId() == R.id.ocr_cancel) {
            dismiss();
            if (google) {
                // Event names take cemera for the camera source and editor otherwise, with
                // googleocr in place of ocr when google is set.
                if (OcrHelper.getSource() == OcrHelper.sourceCamera) {
                    Analytics.getInstance().trackEvent("cemera_googleocr_cancel");
                } else {
                    Analytics.getInstance().trackEvent("editor_googleocr_cancel");
                }
            } else {
                if (OcrHelper.getSource() == OcrHelper.sourceCamera) {
                    Analytics.getInstance().trackEvent("cemera_ocr_cancel");
                } else {
                    Analytics.getInstance().trackEvent("editor_ocr_cancel");
                }
            }
        } else {
            ClipboardUtil.copy(results);
            ToastUtil.showToast(context, R.string.ocr_copy_success,
                    new ToastConfig.Builder().setGravity(Gravity.CENTER).build());
            dismiss();
            if (google) {
                if (OcrHelper.getSource() == OcrHelper.sourceCamera) {
                    Analytics.getInstance().trackEvent("cemera_googleocr_copy");
                } else {
                    Analytics.getInstance().trackEvent("editor_googleocr_copy");
                }
            } else {
                if (OcrHelper.getSource() == OcrHelper.sourceCamera) {
                    Analytics.getInstance().trackEvent("cemera_ocr_copy");
                } else {
                    Analytics.getInstance().trackEvent("editor_ocr_copy");
                }
            }
        }
    }

    public void show(List<String> strings) {
        results = strings;
        // The adapter is updated before the context checks, so it holds the new lines even when
        // the dialog stays hidden.
        adapter.setItems(google, strings);
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            // A finishing or destroyed Activity gets no dialog. isDestroyed() exists only from API
            // 17 (JELLY_BEAN_MR1), so older devices check isFinishing() alone.
            if (((Activity) context).isFinishing()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed())) {
                return;
            }
        }
        dialog.show();
    }

    public void dismiss() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed())) {
                return;
            }
        }
        // Same Activity guard as show(), so dismissing after the Activity is gone does nothing.
        dialog.cancel();
    }
}
