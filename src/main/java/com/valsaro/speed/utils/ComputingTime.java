/*
 * Date formatting over TimeUtils: getInitTime turns seconds into the milliseconds Date expects,
 * and the yyyyMMdd string from getCurDateTime suffixes HappyUtils' per-day counters.
 */
package com.valsaro.speed.utils;

import java.util.Date;

public class ComputingTime {

    /**
     * Formats a Unix time in seconds with pattern, e.g. ("yyyy-MM-dd", 1546300800).
     */
    public static String getInitTime(String pattern, long seconds) {
        return TimeUtils.dateToString(new Date(seconds * 1000L), pattern);
    }

    /**
     * Today's date as yyyyMMdd, used to make per-day keys.
     */
    public static String getCurDateTime() {
        return TimeUtils.dateToString(new Date(), "yyyyMMdd");
    }
}
