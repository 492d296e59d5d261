/*
 * Decides whether to show the rating dialog and records each showing in AppPreferences. It returns
 * null without showing anything when there is no context, the app is already rated, the dialog has
 * appeared three times, or it was already shown on the same day as the stored time. Otherwise it
 * shows a RatingDialog, raises the stored count, saves the current time, and resets the
 * "is_previewd" and "is_shared" flags.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.util;

import android.content.Context;

import veltavo.smart.document.scanner.passport.idcardtopdf.feedback.RatingDialog;
import veltavo.smart.document.scanner.passport.idcardtopdf.preferences.AppPreferences;

/**
 * 手机满足安装24h或弹出超过两次通知栏提示的条件下，检测软件是否已评分，未评分则触发弹框评分
 */
public class RatingUtil {


    /**
     * Passed unchanged to the RatingDialog constructor.
     */
    public interface RatingCallback {
        void initStatusBar();
    }

    /**
     * Only INSTALL_TIME_IS_MORE_THAN_24_HOURS changes behaviour here; every other value shows the
     * dialog in the same way.
     */
    public enum RatingTrigger {
        INSTALL_TIME_IS_MORE_THAN_24_HOURS,
        SHOW_NOTIFY_MORE_THAN_2_TIMES,
        SHOW_NOTIFY_BY_CAPTURE
    }

    public static RatingDialog showRatingDialog(Context context, RatingTrigger trigger, RatingCallback callback) {

        if (context == null) {
            return null;
        }

        //已经评分
        final boolean isRated = AppPreferences.getInstance().getBoolean("rating_us", false);
        if (isRated) {
            return null;
        }

        int triggerNumber = AppPreferences.getInstance().getInt("rating_trigger_times", 0);
        //最多触发3次
        if (triggerNumber >= 3) {
            return null;
        }

        //本日期已经被触发过
        final long timeStamp = AppPreferences.getInstance().getLong("rating_is_show_today", 0L);
        // 0 is read when no showing was ever stored, and DateUtils.isSameDay decides whether that
        // time falls on the current day.
        if (DateUtils.isSameDay(timeStamp)) {
            LogUtil.logDebug("RatingDialogUtils", "same day,rating is shown");
            return null;
        }

        if (trigger == RatingTrigger.INSTALL_TIME_IS_MORE_THAN_24_HOURS) {
            // Only this trigger clears the install-day flag; the other triggers leave it as it is.
            AppPreferences.getInstance().putBoolean("install_app_over_day_frist_open", false);
        }

        final RatingDialog ratingDialog = new RatingDialog(context, callback).build();
        ratingDialog.show();

        //触发后 就把 rating_trigger_times 加1
        AppPreferences.getInstance().putInt("rating_trigger_times", ++triggerNumber);
        // Saving the current time makes the same-day check reject further calls until the date
        // changes. Together with the count stored just above, the dialog appears at most three
        // times in all and at most once a day.
        AppPreferences.getInstance().putLong("rating_is_show_today", System.currentTimeMillis());

        if( AppPreferences.getInstance().getBoolean("is_previewd" ,false)){
            // Reset only after the dialog was actually shown, and only when the flag was set.
            AppPreferences.getInstance().putBoolean("is_previewd", false);
        }

        if (AppPreferences.getInstance().getBoolean("is_shared", false)) {
            // 如果触发了评价弹窗（不论结果如何），都把分享置为 false，重新开始记录
            AppPreferences.getInstance().putBoolean("is_shared",false);
        }

        // The caller receives a dialog that is already showing; null means nothing was shown.
        return ratingDialog;
    }
}
