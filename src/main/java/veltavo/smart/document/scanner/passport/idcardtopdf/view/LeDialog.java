/*
 * A dialog built from R.layout.dialog with a message text, an edit field and two buttons. Callers
 * set the texts and a DialogListener. A button click first dismisses the dialog when
 * dismissOnButton is set, then calls the listener. show sizes the window after it is shown.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class LeDialog extends Dialog {
    @BindView(R.id.dialog_normal_edit)
    EditText mEditView;
    @BindView(R.id.dialog_normal_negative)
    TextView mNegativeView;
    @BindView(R.id.dialog_normal_positive)
    TextView mPositiveView;
    @BindView(R.id.dialog_normal_text)
    TextView mTextView;
    /**
     * Defaults to true. When false, the dialog stays open after a button click and closing it is
     * left to the caller.
     */
    private boolean dismissOnButton = true;
    /**
     * Optional. With no listener set, a click only dismisses.
     */
    private DialogListener listener;
    private int width;

    public interface DialogListener {
        void onNegative();

        /**
         * Receives the message text or the edit field's input, chosen in clickPositive.
         */
        void onPositive(String text);
    }

    public LeDialog(Context context) {
        this(context, R.style.LeDialog);
    }

    public LeDialog(Context context, int theme) {
        super(context, theme);
        // The content must be set before bind, because ButterKnife looks the views up in the
        // dialog's window.
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog, null, false));
        ButterKnife.bind(this);
    }

    public void setTextRes(int textRes) {
        // Resolves the string resource and delegates to setText.
        setText(getContext().getResources().getString(textRes));
    }

    public void setText(String text) {
        // Visibility is not changed here, yet the message view's visibility decides what
        // clickPositive reports.
        mTextView.setText(text);
    }

    public void setNegativeTextRes(int textRes) {
        setNegativeText(getContext().getResources().getString(textRes));
    }

    public void setNegativeText(String text) {
        mNegativeView.setText(text);
    }

    public void setPositiveTextRes(int textRes) {
        setPositiveText(getContext().getResources().getString(textRes));
    }

    public void setPositiveText(String text) {
        mPositiveView.setText(text);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @OnClick({R.id.dialog_normal_negative})
    void clickNegative() {
        // Dismissing happens before the callback runs.
        if (dismissOnButton) {
            dismiss();
        }
        if (listener != null) {
            listener.onNegative();
        }
    }

    @OnClick({R.id.dialog_normal_positive})
    void clickPositive() {
        if (dismissOnButton) {
            dismiss();
        }
        if (listener != null) {
            // When the text view is shown its text is reported; otherwise the edit field's input
            // is reported.
            listener.onPositive(mTextView.getVisibility() == View.VISIBLE ? mTextView.getText().toString() : mEditView.getText().toString());
        }
    }

    /**
     * Takes effect from the next button click.
     */
    public void setDismissOnButton(boolean dismissOnButton) {
        this.dismissOnButton = dismissOnButton;
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // Set after super.show() so it applies to the shown window. A width of 0 falls back to
            // R.dimen.dialog_width, and the height wraps the content.
            dialogWindow.setLayout(width == 0 ? getContext().getResources().getDimensionPixelSize(R.dimen.dialog_width) : width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
