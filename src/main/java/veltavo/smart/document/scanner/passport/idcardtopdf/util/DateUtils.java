/*
 * Formats timestamps with fixed US-locale patterns in the default time zone, and tests whether a
 * timestamp falls on today's calendar date.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 格式化时间
 */
public class DateUtils {

    /**
     * 输出 10-10 09-10
     *
     * @param timestamp 时间戳
     * @return 10-10 09-10
     */
    public static String formatTime(long timestamp) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; a
        // hyphen separates hour and minute, so Oct 10 at 09:05 local time prints "10-10 09-05".
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH-mm", Locale.US);
        return dateFormat.format(timestamp);
    }

    /**
     * @param timestamp 时间戳
     * @return 2016/10/10
     */
    public static String formatDate(long timestamp) {
        // Month and day are zero-padded, so Mar 5 2016 prints "2016/03/05".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        return dateFormat.format(timestamp);
    }

    /**
     * 判断当前时间与输入时间是否在同一天
     *
     * @return true 同一天
     */
    public static boolean isSameDay(long date) {
        Calendar fromDate = Calendar.getInstance();
        fromDate.setTimeInMillis(date);

        int year1 = fromDate.get(Calendar.YEAR);
        int day1 = fromDate.get(Calendar.DAY_OF_YEAR);

        Calendar targetDate = Calendar.getInstance();
        targetDate.setTimeInMillis(System.currentTimeMillis());

        int year2 = targetDate.get(Calendar.YEAR);
        int day2 = targetDate.get(Calendar.DAY_OF_YEAR);

        // Year and day-of-year must both match, so day 45 of 2023 does not equal day 45 of 2024;
        // both calendars use the default time zone.
        return year1 == year2 && day1 == day2;
    }
}
