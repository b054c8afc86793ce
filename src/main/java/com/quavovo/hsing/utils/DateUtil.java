/*
 * Static helpers that turn epoch milliseconds into display strings using shared SimpleDateFormat
 * instances with fixed patterns. The relative formatters compare the year, month and day of the
 * time with the current calendar and pick today's time, a "yesterday" label, month-day or a
 * two-digit-year date. formatDuration and splitMinutesAndSeconds instead treat their argument as a
 * length of time.
 */
package com.quavovo.hsing.utils;

import android.content.Context;

import com.km.live.R;
import com.quavovo.hsing.HSingApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    static {
        // Runs when the class is loaded, before the formatter fields below are created.
        HSingApplication.getInstance();
    }

    /**
     * Every pattern uses Locale.CHINA and, with no time zone set, the device's default time zone;
     * each instance is shared by all callers.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private static SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private static SimpleDateFormat dotDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
    private static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd  HH:mm", Locale.CHINA);
    private static SimpleDateFormat shortDateFormat = new SimpleDateFormat("yy-MM-dd", Locale.CHINA);
    private static SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("yy-MM-dd  HH:mm", Locale.CHINA);
    private static SimpleDateFormat timeSecondFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    private static SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
    private static SimpleDateFormat dashDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss", Locale.CHINA);
    private static SimpleDateFormat slashDateFormat = new SimpleDateFormat("MM/dd/yy HH:mm", Locale.CHINA);
    private static SimpleDateFormat timeMillisFormat = new SimpleDateFormat("HH:mm:ss:SSS", Locale.CHINA);
    private static SimpleDateFormat dashDateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS", Locale.CHINA);
    private static SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    private static SimpleDateFormat yesterdayTimeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    private static SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.CHINA);
    private static SimpleDateFormat dayNumberFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    /**
     * Formats as 24-hour "HH:mm", so 14:05 stays "14:05".
     */
    public static String formatTime(long time) {
        return timeFormat.format(new Date(time));
    }

    public static String formatDateTime(long time) {
        return dateTimeFormat.format(new Date(time));
    }

    public static String formatDate(long time) {
        return dateFormat.format(new Date(time));
    }

    /**
     * The day as digits only, e.g. 20240131; callers use it as a key and parse it as a number.
     */
    public static String formatDay(long time) {
        return dayNumberFormat.format(new Date(time));
    }

    public static String formatDateMinute(long time) {
        return dateMinuteFormat.format(new Date(time));
    }

    public static String formatDotDate(long time) {
        return dotDateFormat.format(new Date(time));
    }

    public static String formatMonthDay(long time) {
        return monthDayFormat.format(new Date(time));
    }

    public static String formatShortDate(long time) {
        return shortDateFormat.format(new Date(time));
    }

    public static String formatTimeSeconds(long time) {
        return timeSecondFormat.format(new Date(time));
    }

    public static String formatMinuteSeconds(long time) {
        return minuteSecondFormat.format(new Date(time));
    }

    /**
     * A length of time in milliseconds as "mm:ss", or "H:mm:ss" from one hour on; e.g. 65000 gives
     * "01:05".
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        // From one hour on, the hours are not padded; e.g. 3725000 ms gives 3725 s, shown as
        // "1:02:05".
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Puts the localized "yesterday" string, a space, and the 24-hour time together.
     */
    public static String formatYesterday(long time) {
        return HSingApplication.getStringRes(R.string.yesterday) + " " + yesterdayTimeFormat.format(new Date(time));
    }

    public static String formatRelativeTime(Context context, long time) {
        return formatRelativeDate(context, time);
    }

    /**
     * Example: a time earlier today gives "HH:mm", the previous day in the same month gives
     * "yesterday HH:mm", another day this year gives "MM-dd", and an earlier year gives
     * "yy-MM-dd".
     */
    public static String formatRelativeDate(Context context, long time) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();

        int yy = date.get(Calendar.YEAR);
        int yyNow = today.get(Calendar.YEAR);
        int mm = date.get(Calendar.MONTH);
        int mmNow = today.get(Calendar.MONTH);
        int dd = date.get(Calendar.DAY_OF_MONTH);
        int ddNow = today.get(Calendar.DAY_OF_MONTH);

        if (yy == yyNow && mm == mmNow && dd == ddNow) {
            return formatTime(time);
        } else if (yy == yyNow && mm == mmNow && ddNow - dd == 1) { // 1天
            return formatYesterday(time);
        } else if (yy == yyNow) { // 今年
            return formatMonthDay(time);
        } else {
            return formatShortDate(time);
        }
    }

    /**
     * Same choice of branch as formatRelativeDate, but the yesterday case returns only the label,
     * without a time.
     */
    public static String formatRelativeDateShort(Context context, long time) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();

        int yy = date.get(Calendar.YEAR);
        int yyNow = today.get(Calendar.YEAR);
        int mm = date.get(Calendar.MONTH);
        int mmNow = today.get(Calendar.MONTH);
        int dd = date.get(Calendar.DAY_OF_MONTH);
        int ddNow = today.get(Calendar.DAY_OF_MONTH);

        if (yy == yyNow && mm == mmNow && dd == ddNow) {
            return formatTime(time);
        } else if (yy == yyNow && mm == mmNow && ddNow - dd == 1) { // 1天
            return HSingApplication.getStringRes(R.string.yesterday);
        } else if (yy == yyNow) { // 今年
            return formatMonthDay(time);
        } else {
            return formatShortDate(time);
        }
    }

    // 分割时间
    public static String[] splitMinutesAndSeconds(long time) {
        String[] minuteAndSecond = new String[2];
        long min = time / 60;
        minuteAndSecond[0] = String.valueOf(min);
        long sec = time - min * 60;
        minuteAndSecond[1] = String.valueOf(sec);
        for (int i = 0; i < minuteAndSecond.length; i++) {
            if (minuteAndSecond[i].length() < 2) {
                minuteAndSecond[i] = "0" + minuteAndSecond[i];
            }
        }
        return minuteAndSecond;
    }

}
