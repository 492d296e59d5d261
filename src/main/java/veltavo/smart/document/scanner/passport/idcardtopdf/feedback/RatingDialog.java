/*
 * Shows a five-star rating prompt and routes the answer. Rate-us with no star chosen only shows a
 * toast. Fewer than five stars opens FeedbackDialog with the same callback, and five stars opens
 * GooglePlayDialog. Either way the rating is logged, the "rating_us" preference is set to true and
 * this dialog closes. A dismiss listener logs the current star count whenever the dialog closes
 * for any reason.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.AnalyticsObject;
import veltavo.smart.document.scanner.passport.idcardtopdf.preferences.AppPreferences;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.AppUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.RatingUtil;

public class RatingDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private RatingUtil.RatingCallback callback;
    private CustomRatingBar ratingBar;
    private TextView rateUsView;
    private TextView nextView;

    public RatingDialog(Context context, RatingUtil.RatingCallback ratingCallback) {
        this.context = context;
        this.callback = ratingCallback;
    }

    public RatingDialog build() {
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.rating_dialog, null, false);
        this.ratingBar = (CustomRatingBar) contentView.findViewById(R.id.ratingbar);
        // Rebuilds the stars to five, which matches the < 5 threshold used in onClick.
        this.ratingBar.setCountNum(5);
        // Uses the same (screen width − 80 dp) × 158 / 270 height as the follow-up dialogs.
        contentView.findViewById(R.id.rl_rating).getLayoutParams().height = ((AppUtils.getScreenWidth(this.context) - AppUtils.dpToPx(this.context, 80.0f)) * 158) / 270;
        contentView.findViewById(R.id.rating_cancel).setOnClickListener(this);
        this.nextView = (TextView) contentView.findViewById(R.id.tv_next);
        this.rateUsView = (TextView) contentView.findViewById(R.id.tv_rateus);
        this.nextView.setOnClickListener(this);
        this.rateUsView.setOnClickListener(this);
        this.dialog = new Dialog(this.context, R.style.CongratulationDialogStyle);
        this.dialog.setContentView(contentView);
        WindowManager.LayoutParams attributes = this.dialog.getWindow().getAttributes();
        attributes.width = AppUtils.getScreenWidth(this.context) - AppUtils.dpToPx(this.context, 80.0f);
        this.dialog.getWindow().setAttributes(attributes);
        // Fires on every close, including a back press and the close after a rating, and logs the
        // star count at that moment.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                AnalyticsObject analyticsObject = new AnalyticsObject("rate_close", RatingDialog.this.ratingBar.getCountSelected());
                Analytics.getInstance().trackEvent("guide_close", analyticsObject);
            }
        });
        return this;
    }

    public void show() {
        if (this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
            Analytics.getInstance().trackEvent("guide_show");
        }
    }

    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rating_cancel:
            // Cancel and next both just close the dialog, which logs the close but stores no
            // preference.
            case R.id.tv_next:
                dismiss();
                return;
            case R.id.tv_rateus:
                // 0 means no star has been tapped yet.
                if (this.ratingBar.getCountSelected() == 0) {
                    Toast.makeText(this.context, R.string.rate_us_above, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Low ratings ask for feedback, five stars lead to the store
                if (this.ratingBar.getCountSelected() < 5) {
                    // The follow-up dialog is a separate instance and is shown before this one is
                    // dismissed below.
                    new FeedbackDialog(this.context, this.callback).build().show();
                } else {
                    new GooglePlayDialog(this.context).build().show();
                }
                AnalyticsObject analyticsObject = new AnalyticsObject("rate_star", this.ratingBar.getCountSelected());
                Analytics.getInstance().trackEvent("guide_rate", analyticsObject);
                // Set for both low and five-star ratings, so any completed rating records it.
                AppPreferences.getInstance().putBoolean("rating_us", true);
                // The dismiss also fires the listener from build(), so one rating logs both a rate
                // event and a close event.
                dismiss();
                return;
            default:
                return;
        }
    }
}
