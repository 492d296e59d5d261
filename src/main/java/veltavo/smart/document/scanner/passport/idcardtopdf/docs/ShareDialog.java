/*
 * Turns a list of image paths into PDF variants, then lets the user share either a PDF or the
 * plain images in one of three qualities. createPdf shows a loading dialog while PdfCreator runs;
 * on success setPdfSizes picks PDF and the first variant as defaults and the dialog opens. The
 * checkboxes can't be tapped themselves: each row's click sets its own box and clears the others
 * in its group, so each group acts like a radio group. Tapping complete records the choice, closes
 * the dialog and starts the share, and the dismiss listener is told whether sharing was chosen.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.docs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.AnalyticsObject;
import veltavo.smart.document.scanner.passport.idcardtopdf.pdf.PdfCallbacks;
import veltavo.smart.document.scanner.passport.idcardtopdf.pdf.PdfCreateTask;
import veltavo.smart.document.scanner.passport.idcardtopdf.pdf.PdfCreator;
import veltavo.smart.document.scanner.passport.idcardtopdf.pdf.PdfShareHelper;
import veltavo.smart.document.scanner.passport.idcardtopdf.preferences.AppPreferences;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ToastUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.view.LoadingDialog;

import java.io.File;
import java.util.List;

/**
 * Share document.
 */
public class ShareDialog implements View.OnClickListener {
    private Context context;
    private View contentView;
    /**
     * Set true only by the complete button and reset by createPdf, so the dismiss listener gets
     * false when the dialog is closed any other way.
     */
    private boolean completed;
    private Dialog dialog;
    private DismissListener listener;
    /**
     * Quality variants by index: 0 for the high row, 1 for mid, 2 for low; the quality rows need
     * at least three entries.
     */
    private List<PdfCreateTask> pdfSizes;
    /**
     * The variant that sharing uses; it is set by setPdfSizes, which runs before the dialog is
     * shown, so the complete button always finds a value.
     */
    private PdfCreateTask selectedSize;
    LinearLayout highLayout;
    LinearLayout pdfLayout;
    TextView pdfSizeText;
    TextView picSizeText;
    CheckBox pdfCheckbox;
    CheckBox picCheckbox;
    CheckBox highCheckbox;
    CheckBox midCheckbox;
    CheckBox lowCheckbox;

    private LoadingDialog loadingDialog;

    public interface DismissListener {
        void dismiss(boolean shared);
    }

    public ShareDialog(Context context, DismissListener listener) {
        this.context = context;
        this.listener = listener;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.view_share, null, false);
        this.dialog = new Dialog(context, R.style.SettingDialogTheme);
        this.dialog.setContentView(this.contentView);
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ShareDialog.this.onDialogDismissed(dialogInterface);
            }
        });
        this.pdfSizeText = (TextView) this.contentView.findViewById(R.id.share_pdf_size);
        this.picSizeText = (TextView) this.contentView.findViewById(R.id.share_pic_size);
        this.pdfCheckbox = (CheckBox) this.contentView.findViewById(R.id.share_pdf_checkbox);
        this.picCheckbox = (CheckBox) this.contentView.findViewById(R.id.share_pic_checkbox);
        this.highCheckbox = (CheckBox) this.contentView.findViewById(R.id.share_high_checkbox);
        this.midCheckbox = (CheckBox) this.contentView.findViewById(R.id.share_mid_checkbox);
        this.lowCheckbox = (CheckBox) this.contentView.findViewById(R.id.share_low_checkbox);
        // Taps go to the surrounding rows, so each checkbox is changed only through onClick.
        this.pdfCheckbox.setClickable(false);
        this.picCheckbox.setClickable(false);
        this.highCheckbox.setClickable(false);
        this.midCheckbox.setClickable(false);
        this.lowCheckbox.setClickable(false);
        this.highLayout = (LinearLayout) this.contentView.findViewById(R.id.share_high);
        this.pdfLayout = (LinearLayout) this.contentView.findViewById(R.id.share_pdf);
        this.pdfLayout.setOnClickListener(this);
        this.contentView.findViewById(R.id.share_pic).setOnClickListener(this);
        this.highLayout.setOnClickListener(this);
        this.contentView.findViewById(R.id.share_mid).setOnClickListener(this);
        this.contentView.findViewById(R.id.share_low).setOnClickListener(this);
        this.contentView.findViewById(R.id.share_complete).setOnClickListener(this);
        this.loadingDialog = new LoadingDialog(context, true);
    }

    /**
     * Runs for every dismissal, including the cancel made by the complete button, so the listener
     * always learns the final completed value.
     */
    private void onDialogDismissed(DialogInterface dialogInterface) {
        if (this.listener != null) {
            this.listener.dismiss(this.completed);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_complete:
                // completed must be set before cancel below, because cancel leads to the dismiss
                // callback that reports it.
                this.completed = true;
                AnalyticsObject object = new AnalyticsObject("doc_share_share", this.selectedSize.qualityName);
                Analytics.getInstance().trackEvent("doc_share_share", object);
                AppPreferences.getInstance().putBoolean("is_shared", true);
                this.dialog.cancel();
                // PDF sharing shows a cancellable loading dialog whose cancel stops
                // PdfShareHelper; image sharing uses the chosen variant's image paths and shows no
                // progress.
                if (this.pdfCheckbox.isChecked()) {
                    this.loadingDialog.showMode(0, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            PdfShareHelper.cancel();
                        }
                    });
                    PdfShareHelper.sharePdf(this.selectedSize);
                    return;
                }
                PdfShareHelper.shareImages(this.context, this.selectedSize.imagePaths);
                break;
            case R.id.share_high:
                // Tapping a row that is already checked changes nothing; otherwise the variant and
                // its size label change with the checkboxes.
                if (!this.highCheckbox.isChecked()) {
                    this.selectedSize = this.pdfSizes.get(0);
                    showSize(this.pdfSizes.get(0));
                    this.highCheckbox.setChecked(true);
                    this.midCheckbox.setChecked(false);
                    this.lowCheckbox.setChecked(false);
                    return;
                }
                return;
            case R.id.share_low:
                if (!this.lowCheckbox.isChecked()) {
                    this.selectedSize = this.pdfSizes.get(2);
                    showSize(this.pdfSizes.get(2));
                    this.highCheckbox.setChecked(false);
                    this.midCheckbox.setChecked(false);
                    this.lowCheckbox.setChecked(true);
                    return;
                }
                return;
            case R.id.share_mid:
                if (!this.midCheckbox.isChecked()) {
                    this.selectedSize = this.pdfSizes.get(1);
                    showSize(this.pdfSizes.get(1));
                    this.highCheckbox.setChecked(false);
                    this.midCheckbox.setChecked(true);
                    this.lowCheckbox.setChecked(false);
                    return;
                }
                return;
            case R.id.share_pdf:
                if (!this.pdfCheckbox.isChecked()) {
                    this.pdfCheckbox.setChecked(true);
                    this.picCheckbox.setChecked(false);
                    return;
                }
                return;
            case R.id.share_pic:
                if (!this.picCheckbox.isChecked()) {
                    this.pdfCheckbox.setChecked(false);
                    this.picCheckbox.setChecked(true);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * The row clicks reuse onClick to set PDF and high as the defaults. Because the high row does
     * nothing when it is already checked from an earlier run, selectedSize and the size labels are
     * set again here so they always point at the new first variant.
     */
    private void setPdfSizes(List<PdfCreateTask> pdfSizes) {
        this.pdfSizes = pdfSizes;
        onClick(this.pdfLayout);
        onClick(this.highLayout);
        this.selectedSize = pdfSizes.get(0);
        showSize(pdfSizes.get(0));
    }

    /**
     * Both size labels show the same variant text; a null variant leaves the old text in place.
     */
    private void showSize(PdfCreateTask variant) {
        if (variant != null) {
            this.pdfSizeText.setText(variant.sizeText);
            this.picSizeText.setText(variant.sizeText);
        }
    }

    public void createPdf(List<String> imagePaths, String name) {
        this.completed = false;
        // Cancelling the loading dialog stops PdfCreator.
        this.loadingDialog.showMode(0, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PdfCreator.cancel();
            }
        });
        // The name is cut to 30 characters before the extension, so a 42-character name becomes
        // its first 30 characters plus ".pdf", 34 in all.
        if (name.length() > 30) {
            name = name.substring(0, 30);
        }
        // Two callbacks: the success callback receives the quality variants and opens the dialog;
        // the PDF callback hides the loader and either shares a ready PDF file or shows an error
        // toast.
        PdfCreator.create(imagePaths, name + ".pdf", new PdfCallbacks.SuccessCallback() {
            @Override
            public void onSuccess(List<PdfCreateTask> pdfCreateTasks) {
                ShareDialog.this.loadingDialog.cancel();
                ShareDialog.this.setPdfSizes(pdfCreateTasks);
                ShareDialog.this.dialog.show();
            }
        }, new PdfCallbacks.PdfCallback() {
            @Override
            public void onPdfCreated(boolean success, final String msg) {
                ShareDialog.this.loadingDialog.cancel();
                // On success msg is read as a file path; if no file exists there nothing is shared
                // and no message is shown.
                if (success) {
                    if (new File(msg).exists()) {
                        PdfShareHelper.sharePdfFile(ShareDialog.this.context, msg);
                        return;
                    }
                    return;
                }
                ToastUtil.showToast(LeApplication.getInstance(), R.string.pdf_create_error);
            }
        });
    }
}
