/*
 * Wraps a full-screen Dialog that shows a loading gif picked by a mode number, with an optional
 * cancel path. The constructor inflates the layout, sizes it to the screen and records the theme's
 * dim amount. showMode then shows the dialog, sets up the gif or a transparent look, and stores a
 * cancel listener. When built cancelable, a tap on the root view or a system cancel runs cancel(),
 * and onCancel hands the event once to the stored listener before clearing it.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import veltavo.smart.document.scanner.passport.idcardtopdf.GlideHelper;
import veltavo.smart.document.scanner.passport.idcardtopdf.LeApplication;
import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.DisplayUtil;

public class LoadingDialog implements DialogInterface.OnCancelListener, View.OnClickListener {
    View rootView;
    ImageView loadingGif;
    ImageView cancelButton;
    Dialog dialog;
    Context context;
    public DialogInterface.OnCancelListener cancelListener;
    float dimAmount;

    public LoadingDialog (Context context) {
        this(context, false);
    }

    public LoadingDialog (Context context, boolean cancelable) {
        // Inflated with no parent, so the LayoutParams passed to setContentView below are what
        // size the root.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_loading, null, false);
        rootView.setOnClickListener(this);
        dialog = new Dialog(context, R.style.SettingDialogTheme);
        loadingGif = rootView.findViewById(R.id.loading_gif);
        cancelButton = rootView.findViewById(R.id.loading_cancel);
        this.context = context;
        this.rootView = rootView;

        // The content fills the whole screen, so the root view covers everything and can catch
        // taps anywhere.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(DisplayUtil.getScreenWidth(context), DisplayUtil.getScreenHeight(context));
        dialog.setContentView(rootView, lp);
        // The theme's dim, put back after a transparent show has cleared it.
        dimAmount = dialog.getWindow().getAttributes().dimAmount;
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        // setOnClickListener above made the root clickable; this sets it back to false when not
        // cancelable, so taps on the content do not reach onClick.
        rootView.setClickable(cancelable);
        if (cancelable) {
            dialog.setOnCancelListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        this.cancel();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener is cleared after one call, so a second cancel without a fresh showMode does
        // not call it again.
        if (cancelListener!= null) {
            cancelListener.onCancel(dialog);
            cancelListener = null;
        }
    }

    public void show() {
        showMode(1);
    }

    public void showMode(int mode, DialogInterface.OnCancelListener cancelListener) {
        if (dialog == null) {
            return;
        }

        Context context = dialog.getContext();
        // Showing a dialog on a finishing Activity would fail, so the call is dropped.
        if(context instanceof Activity && ((Activity)context).isFinishing()) {
            return;
        }

        // An already showing dialog keeps its mode and listener; the arguments of this call are
        // ignored.
        if (dialog.isShowing()) {
            return;
        }

        dialog.show();
        // Replaces any earlier listener, including with null when called through showMode(mode).
        this.cancelListener = cancelListener;
        // For a mode outside -1 to 2 no case matches, so this gif is used and the cancel button
        // keeps its last visibility.
        Integer gifRes = R.drawable.loading_ocr;
        switch (mode) {
            case -1:
                // 透明模式：不显示动画，也不加遮罩
                cancelButton.setVisibility(View.GONE);
                this.loadingGif.setVisibility(View.GONE);
                dialog.getWindow().setDimAmount(0.f);
                return;
            case 0:
                gifRes = R.drawable.loading_go;
                cancelButton.setVisibility(View.GONE);
                break;
            case 1:
                gifRes = R.drawable.loading_come;
                cancelButton.setVisibility(View.GONE);
                break;
            case 2:
                gifRes = R.drawable.loading_ocr;
                cancelButton.setVisibility(View.VISIBLE);
                break;
        }
        // A transparent show before this one left the gif hidden and the dim cleared.
        this.loadingGif.setVisibility(View.VISIBLE);
        dialog.getWindow().setDimAmount(dimAmount);

        // Loaded through the application context and resized to 53 dp square.
        GlideHelper.with(LeApplication.getInstance().getApplicationContext())
                    .asGif()
                    .override(DisplayUtil.dpToPx(53), DisplayUtil.dpToPx(53))
                    .load(gifRes)
                .into(this.loadingGif);
    }
    /**
     * Passes a null listener, so a show made through it leaves no cancel listener stored.
     */
    public void showMode(int mode) {
        showMode(mode,null);
    }

    public void cancel() {
        if (dialog == null) {
            return;
        }

        if (context == null) {
            return;
        }
        // isDestroyed exists only from API 17, so it is checked only there; canceling on a
        // finishing or destroyed Activity is skipped.
        if (context instanceof Activity &&
                (((Activity) context).isFinishing() ||
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed()))) {
            return;
        }
        dialog.cancel();
    }
}
