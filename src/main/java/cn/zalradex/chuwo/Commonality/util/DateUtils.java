package cn.zalradex.chuwo.Commonality.util;

/**
 * Date helpers.
 */
public class DateUtils {

    /**
     * The current time in milliseconds. Stored expiries are in seconds, so callers multiply them
     * by 1000 before comparing.
     */
    public static long getDateLong() {
        return System.currentTimeMillis();
    }
}
