package com.quavovo.hsing.views;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the year/month/day wheels.
 */
public class Utility {

    /**
     * Number of days in the month of a "year-month" string (e.g. "2020-2" or "2020-02" gives "29").
     */
    public static String getDayCountOfMonth(String yearMonth) {
        String[] parts = yearMonth.split("-");
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, Integer.parseInt(parts[0].trim()));
        calendar.set(Calendar.MONTH, Integer.parseInt(parts[1].trim()) - 1);
        return String.valueOf(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * The "year-month" string of a date, e.g. "2020-02".
     */
    public static String formatYearMonth(Date date) {
        return new SimpleDateFormat("yyyy-MM", Locale.US).format(date);
    }
}
