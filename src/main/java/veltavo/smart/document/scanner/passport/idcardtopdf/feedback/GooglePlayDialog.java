/*
 * Builds a dialog that invites a five-star user to rate in the store, sized the same way as the
 * other feedback dialogs. The rate button opens the store listing for this app's own package name
 * and closes the dialog. Cancel closes it and logs the cancel.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.feedback;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.AppUtils;

public class GooglePlayDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private TextView rateView;

    public GooglePlayDialog(Context context) {
        this.context = context;
    }

    public GooglePlayDialog build() {
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.open_googleplay_dialog, null, false);
        // Content height is (screen width − 80 dp) × 158 / 270, matching the window width set
        // below.
        contentView.findViewById(R.id.ll_content).getLayoutParams().height = ((AppUtils.getScreenWidth(this.context) - AppUtils.dpToPx(this.context, 80.0f)) * 158) / 270;
        this.rateView = (TextView) contentView.findViewById(R.id.tv_feedback);
        this.rateView.setOnClickListener(this);
        contentView.findViewById(R.id.googleplay_cancel).setOnClickListener(this);
        this.dialog = new Dialog(this.context, R.style.CongratulationDialogStyle);
        this.dialog.setContentView(contentView);
        WindowManager.LayoutParams attributes = this.dialog.getWindow().getAttributes();
        attributes.width = AppUtils.getScreenWidth(this.context) - AppUtils.dpToPx(this.context, 80.0f);
        this.dialog.getWindow().setAttributes(attributes);
        return this;
    }

    public void show() {
        // Guarded so that repeated show() calls neither reopen the dialog nor log duplicate show
        // events.
        if (this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
            Analytics.getInstance().trackEvent("guide_5star_show");
        }
    }

    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            // Unlike FeedbackDialog, no callback exists here, so closing does not touch the status
            // bar.
            this.dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.googleplay_cancel:
                dismiss();
                Analytics.getInstance().trackEvent("guide_5star_cancel");
                return;
            case R.id.tv_feedback:
                // The listing URL is built at runtime from getPackageName(), so it follows the
                // installed package.
                AppUtils.openStore(this.context, "https://play.google.com/store/apps/details?id=" + this.context.getPackageName(), true);
                dismiss();
                return;
            default:
                return;
        }
    }
}
