/*
 * Wraps an Android Dialog that shows an update prompt with an icon area, title, message, a confirm
 * view and a close button. Callers set the title, message and listener, then call build, which
 * inflates the layout, sizes it to the screen and creates the dialog. Before build, show and
 * dismiss do nothing and isShowing returns false. Close only dismisses, the confirm view calls
 * onFirmClicked and then dismisses, and every dismissal reaches onDismissed. forceUpdate is only
 * stored here; the caller decides what it means.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.push;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.AppUtils;

public class UpdateDialog implements View.OnClickListener {
    private Dialog dialog;
    private UpdateDialogListener listener;
    private String title;
    private String message;
    private String firm;
    private Context context;
    private boolean forceUpdate;

    private ImageView iconView;
    private ImageView closeButton;
    private TextView titleView;
    private TextView messageView;
    private TextView firmView;

    public boolean getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public UpdateDialog(Context context) {
        this.context = context;
    }

    public UpdateDialog build() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.update_dialog, null, false);

        View view = dialogView.findViewById(R.id.rl_icon);
        // Keeps the icon area at a 248:105 width-to-height ratio, based on the screen width less
        // 110dp. Example: a 1080 px screen at density 3 loses 330 px, and 750 * 105 / 248 = 317 px
        // by integer division.
        view.getLayoutParams().height = (AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 110.0F)) * 105 / 248;

        closeButton = (ImageView) dialogView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);

        iconView = (ImageView) dialogView.findViewById(R.id.iv_icon);
        titleView = (TextView) dialogView.findViewById(R.id.tv_title);
        // Title and message are read only here, so setting them after build does not change the
        // shown text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        messageView = (TextView) dialogView.findViewById(R.id.tv_msg);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        firmView = (TextView) dialogView.findViewById(R.id.tv_firm);
        if (!TextUtils.isEmpty(firm)) {
            firmView.setText(firm);
        }
        firmView.setOnClickListener(this);

        dialog = new Dialog(context, R.style.customDialog);
        dialog.setContentView(dialogView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog takes 250/360 of the screen width, e.g. 750 px on a 1080 px screen.
        params.width = AppUtils.getScreenWidth(context) * 250 / 360;
        dialog.getWindow().setAttributes(params);
        // Touches outside do not close the dialog, but the back key can still cancel it, which
        // also counts as a dismissal.
        dialog.setCanceledOnTouchOutside(false);
        // Runs on every dismissal, whether from the close button, the confirm view or a cancel.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismissed(UpdateDialog.this);
                }
            }
        });
        return this;
    }

    public UpdateDialog setListener(UpdateDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public UpdateDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public UpdateDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();

        } else if (id == R.id.tv_firm) {
            // The listener runs before the dismiss, so onFirmClicked comes before onDismissed.
            if (listener != null) {
                listener.onFirmClicked(this, v);
            }
            dismiss();
        }
    }

    public interface UpdateDialogListener {
        void onDismissed(UpdateDialog dialog);

        void onFirmClicked(UpdateDialog dialog, View v);
    }
}
