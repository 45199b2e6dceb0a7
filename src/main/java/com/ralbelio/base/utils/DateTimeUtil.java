/*
 * Formats a date with a pattern and counts calendar days between two dates. Null input gives an
 * empty string or 0 respectively.
 */
package com.ralbelio.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间
 */
public class DateTimeUtil {

    private DateTimeUtil() {
    }

    /**
     * 按格式（如 yyyy-MM-dd HH:mm:ss）输出日期，date为null时返回""
     */
    public static String dateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // SimpleDateFormat is not thread-safe, and a new instance per call is shared with no other
        // caller.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 两个日期相差的天数（只看日期，不看时间；结束早于开始时为负数）
     */
    public static int getGapCount(Date startDate, Date endDate) {
        if (startDate == null || endDate == null) {
            return 0;
        }
        // Both ends are cut to local midnight, so 23:00 on one day to 01:00 on the next gives 1.
        Calendar from = toDay(startDate);
        Calendar to = toDay(endDate);
        long gap = to.getTimeInMillis() - from.getTimeInMillis();
        // Rounding absorbs days of 23 or 25 hours: a 23-hour gap gives 0.958, which rounds to 1
        // where a plain cast would give 0.
        return (int) Math.round(gap / (1000d * 60 * 60 * 24));
    }

    private static Calendar toDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }
}
