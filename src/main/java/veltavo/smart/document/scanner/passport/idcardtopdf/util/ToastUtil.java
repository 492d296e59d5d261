/*
 * Shows short or long toasts from a string resource or a text, using a custom white-text TextView
 * as the toast's view. Every public method funnels into showToastInternal. The resource form looks
 * up the text first; the text form then skips a null context or an Activity that is finishing or
 * destroyed, builds the view, and applies an optional ToastConfig.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.StringRes;
import android.widget.TextView;
import android.widget.Toast;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;

/**
 * Toast工具类
 */
public class ToastUtil {

    public static void showToast(Context context, @StringRes int text) {
        showToastInternal(context, text, Toast.LENGTH_SHORT, null);
    }

    public static void showToast(Context context, @StringRes int text, ToastConfig config) {
        showToastInternal(context, text, Toast.LENGTH_SHORT, config);
    }

    public static void showToast(Context context, CharSequence text) {
        showToastInternal(context, text, Toast.LENGTH_SHORT, null);
    }

    public static void showToast(Context context, CharSequence text, ToastConfig config) {
        showToastInternal(context, text, Toast.LENGTH_SHORT, config);
    }

    public static void showLongToast(Context context, @StringRes int text) {
        showToastInternal(context, text, Toast.LENGTH_LONG, null);
    }

    private static void showToastInternal(Context context, @StringRes int text, int duration, ToastConfig config) {
        // The null check comes before the resource lookup, which needs the context.
        if (context == null) {
            return;
        }
        // getText keeps any styling in the string resource.
        showToastInternal(context, context.getResources().getText(text), duration, config);
    }

    private static void showToastInternal(Context context, CharSequence text, int duration, ToastConfig config) {
        if (context == null) {
            return;
        }

        // Activity 正在结束或已销毁时不显示toast
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }

            // isDestroyed exists only from API 17, so older versions check isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
        }

        // makeText provides the Toast and its duration; its default view is replaced below.
        Toast toast = Toast.makeText(context, text, duration);
        TextView textView = new TextView(context);
        textView.setBackgroundResource(R.drawable.bg_toast);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        // At density 3, 6dp gives 18 pixels of padding on each side.
        int padding = DisplayUtil.dpToPx(6.0f); // 6dp
        textView.setPadding(padding , padding , padding , padding);
        toast.setView(textView);

        if (config != null) {
            // A config replaces the duration chosen by the calling method, and its gravity and
            // offsets are applied even when they were left at 0.
            toast.setDuration(config.getDuration());
            toast.setGravity(config.getGravity(),config.getXOffset(),config.getYOffset());
        }

        toast.show();
    }
}
