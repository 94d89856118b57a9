/*
 * Formats the current time into ID, day-key and timestamp strings, and computes day and month
 * bounds as dates in the DAY_CN pattern. Each formatter is created per call, since
 * SimpleDateFormat is not safe to share across threads; sLastID is the only mutable shared state.
 */
package com.cyvidor.xycfapiao.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time helpers. Day ranges come in the "yyyy年MM月dd日" form that invoice dates are stored in.
 */
public class TimeUtils {
    private static final String DAY_CN = "yyyy年MM月dd日";
    private static long sLastID;

    /**
     * Millisecond time as an ID; a call in the same millisecond as the last gets the next number.
     */
    public static synchronized String createID() {
        // Keeps IDs strictly rising: if the last ID was 1000 and the clock still reads 1000, the
        // result is 1001.
        sLastID = Math.max(sLastID + 1, System.currentTimeMillis());
        return sLastID + "";
    }

    /**
     * The key of today, for per-day counters.
     */
    public static String getAlarmTimeDay() {
        return format("yyyy-MM-dd", new Date());
    }

    public static String getCurrentTime() {
        return format("yyyyMMddHHmmss", new Date());
    }

    public static String getDay() {
        return format("yyyy-MM-dd", new Date());
    }

    /**
     * DAY_CN holds no time of day, so each start helper returns the same date string as its end
     * helper.
     */
    public static String getTodayStart() {
        return dayOffset(0);
    }

    public static String getTodayEnd() {
        return dayOffset(0);
    }

    public static String getYesStart() {
        return dayOffset(-1);
    }

    public static String getYesEnd() {
        return dayOffset(-1);
    }

    public static String getMonthDay00Start() {
        return monthEdge(0, false);
    }

    public static String getMonthDay00End() {
        return monthEdge(0, true);
    }

    public static String getLastMonthDay00Start() {
        return monthEdge(-1, false);
    }

    public static String getLastMonthDay00End() {
        return monthEdge(-1, true);
    }

    private static String dayOffset(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(DAY_CN, calendar.getTime());
    }

    private static String monthEdge(int months, boolean last) {
        Calendar calendar = Calendar.getInstance();
        // Moving to day 1 before adding months avoids clamping: from day 31, stepping back into a
        // 30-day month would otherwise give a start of day 30.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, months);
        if (last) {
            // getActualMaximum gives the month's real length, for February 28 or 29.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        return format(DAY_CN, calendar.getTime());
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
