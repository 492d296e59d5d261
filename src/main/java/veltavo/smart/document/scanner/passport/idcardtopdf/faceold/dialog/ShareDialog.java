/*
 * Shows an image in a full-screen dialog with a share button. setPath must be called before
 * showDialog, because showDialog reads the path when it loads the image. Tapping share calls the
 * listener, if one is set, and then closes the dialog.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert.ImageLoader;

import com.sollavex.library.common.base.core.util.ScreenUtil;

public class ShareDialog implements View.OnClickListener{

    /**
     * A new dialog is created on each showDialog, and onClick dismisses the most recent one.
     */
    private Dialog dialog;
    private Activity activity;
    private String path;
    private OnShareListener listener;

    public void setPath(String path) {
        this.path = path;
    }

    public ShareDialog(Activity activity, OnShareListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        ImageView imageView = view.findViewById(R.id.iv_image);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The image width is the screen width minus 39dp on each side, and the height keeps a
        // 447:282 ratio. For example, a width of 282 pixels gives a height of 447.
        params.width = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(39.0f) * 2;
        params.height = params.width * 447 / 282;
        imageView.setLayoutParams(params);
        ImageLoader.loadImage(activity, imageView, path);
        view.findViewById(R.id.tv_share).setOnClickListener(this);
        dialog = new FullScreenDialog(activity);
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_share) {
            if(listener != null){
                listener.onShare();
            }
            // The dialog is dismissed whether or not a listener is present.
            dialog.dismiss();
        }
    }

    public interface OnShareListener {
        void onShare();
    }

    /**
     * Uses the CustomDialogStyle_Share theme unless another theme is given.
     */
    class FullScreenDialog extends Dialog{
        public FullScreenDialog(Context context) {
            this(context, R.style.CustomDialogStyle_Share);
        }

        public FullScreenDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public void show() {
            super.show();
            // The window is resized only after super.show() has displayed it, and only if the
            // dialog has a window.
            final Window window = getWindow();
            if (window != null) {
                // 全屏显示
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }
}
