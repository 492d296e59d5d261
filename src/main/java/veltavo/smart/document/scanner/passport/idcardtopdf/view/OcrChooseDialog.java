/*
 * A dialog of OCR choices that reports the user's pick to a listener. Tapping the TextView option
 * or the ad row calls the matching listener method and closes the dialog. Tapping the LinearLayout
 * option only shows a not-enough-usage toast and leaves the dialog open. The ad row is shown or
 * hidden by the showAd flag given to the constructor.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.DisplayUtil;
import veltavo.smart.document.scanner.passport.idcardtopdf.util.ToastUtil;

public class OcrChooseDialog extends Dialog implements View.OnClickListener
{
    private LinearLayout llGoogle;
    private TextView tvTencent;
    private TextView tvTimes;
    private RelativeLayout rlAd;

    private Context context;
    private Boolean showAd;
    private OcrChooseListener listener;

    public OcrChooseDialog(Context context, boolean showAd, OcrChooseListener listener)
    {
        super (context, R.style.LeDialog);
        this.context = context;

        this.showAd = showAd;

        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ocr_choose);

        // 内容部分宽度为屏幕宽度减去左右各15dp
        View llDialog = findViewById(R.id.ll_dialog);
        ViewGroup.LayoutParams lp = llDialog.getLayoutParams();
        // The content width is the screen width minus 15 dp on each side; at a density of 3, a
        // 1080 px screen gives 1080 - 45 * 2 = 990 px.
        lp.width = DisplayUtil.getScreenWidth(context)-DisplayUtil.dpToPx(15)*2;

        tvTencent = (TextView) findViewById(R.id.tv_ocr_tencent);
        llGoogle = (LinearLayout) findViewById(R.id.ll_ocr_google);
        rlAd = (RelativeLayout) findViewById(R.id.rl_ocr_ad);
        tvTimes = (TextView) findViewById(R.id.tv_ocr_times);

        // The usage count shown is always the fixed value 1.
        tvTimes.setText(String.valueOf(1));

        if (showAd) {
            rlAd.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE keeps the row's space, so the layout does not shift when there is no ad.
            rlAd.setVisibility(View.INVISIBLE);
        }

        tvTencent.setOnClickListener(this);
        llGoogle.setOnClickListener(this);
        rlAd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch checks the listener for null, so the dialog still works without one; ids not
        // listed here do nothing.
        switch (v.getId()) {
            case R.id.tv_ocr_tencent:
                if (listener != null) {
                    listener.onTencentSelected();
                }
                dismiss();
                break;
            case R.id.ll_ocr_google:
                ToastUtil.showToast(getContext(), R.string.not_enough_ocr_usage);
                break;
            case R.id.rl_ocr_ad:
                if (listener != null) {
                    listener.onAdSelected();
                }

                dismiss();
                break;
        }
    }


    public interface OcrChooseListener
    {
        void onTencentSelected();

        void onCancelled();

        void onAdSelected();
    }

}
