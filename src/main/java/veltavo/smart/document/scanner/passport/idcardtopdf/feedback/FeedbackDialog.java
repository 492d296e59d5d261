/*
 * Builds a feedback dialog from its layout. The window width is the screen width minus 80 dp, and
 * the content height follows from that width. Cancel closes the dialog and logs the close. Submit
 * requires non-blank text; it then sends the text as an analytics event and closes. Closing a
 * dialog that is showing also asks the rating callback to restore the status bar.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.feedback;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.Analytics;
import veltavo.smart.document.scanner.passport.idcardtopdf.analytics.AnalyticsObject;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.AppUtils;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.RatingUtil;

/**
 * Asks for written feedback. build() must run first, otherwise show() and dismiss() do nothing
 * because dialog is null.
 */
public class FeedbackDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private EditText feedbackInput;
    /**
     * May be null; it is used only in dismiss().
     */
    private RatingUtil.RatingCallback callback;
    private TextView submitView;

    public FeedbackDialog(Context context, RatingUtil.RatingCallback ratingCallback) {
        this.context = context;
        this.callback = ratingCallback;
    }

    public FeedbackDialog build() {
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.feedback_dialog, null, false);
        contentView.findViewById(R.id.feedback_cancel).setOnClickListener(this);
        // The 270:158 ratio is applied with multiply-before-divide integer maths. Example: a 1080
        // px screen at density 3 gives 1080 - 240 = 840 px, and 840 × 158 / 270 = 491 px of
        // height.
        contentView.findViewById(R.id.ll_content).getLayoutParams().height = ((AppUtils.getScreenWidth(this.context) - AppUtils.dpToPx(this.context, 80.0f)) * 158) / 270;
        this.submitView = (TextView) contentView.findViewById(R.id.tv_feedback);
        this.submitView.setOnClickListener(this);
        this.feedbackInput = (EditText) contentView.findViewById(R.id.et_feedback);
        this.feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        this.dialog = new Dialog(this.context, R.style.CongratulationDialogStyle);
        this.dialog.setContentView(contentView);
        WindowManager.LayoutParams attributes = this.dialog.getWindow().getAttributes();
        // The same width the content height was derived from, so the box keeps its 270:158 shape
        // inside the window.
        attributes.width = AppUtils.getScreenWidth(this.context) - AppUtils.dpToPx(this.context, 80.0f);
        this.dialog.getWindow().setAttributes(attributes);
        return this;
    }

    public void show() {
        // The isShowing check stops a repeated show() from logging a second show event.
        if (this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
            Analytics.getInstance().trackEvent("guide_feedback_show");
        }
    }

    public void dismiss() {
        // initStatusBar runs only when a visible dialog was actually closed, not on a redundant
        // dismiss().
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            if (this.callback != null) {
                this.callback.initStatusBar();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedback_cancel:
                dismiss();
                Analytics.getInstance().trackEvent("guide_feedback_close");
                return;
            case R.id.tv_feedback:
                // trim() makes whitespace-only input count as empty, so the dialog stays open and
                // only a toast appears.
                if (TextUtils.isEmpty(this.feedbackInput.getText().toString().trim())) {
                    Toast.makeText(this.context, R.string.write_down_feedback, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The logged message is the untrimmed text, exactly as typed.
                Analytics.getInstance().trackEvent("guide_feedback_feedback", new AnalyticsObject("rate_mess", this.feedbackInput.getText().toString()));
                dismiss();
                return;
            default:
                return;
        }
    }
}
