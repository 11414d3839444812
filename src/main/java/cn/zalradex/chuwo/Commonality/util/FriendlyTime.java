/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp, read in the default time zone, into a Chinese phrase
 * for how long ago it was; text that cannot be parsed throws ParseException.
 */
package cn.zalradex.chuwo.Commonality.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FriendlyTime {
    public static String getFriendlytime(String time) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = sdf.parse(time);
        Date nowd = new Date();

        long diff = nowd.getTime() - d.getTime();
        long interval = diff / 1000;

        // Integer division picks the largest unit that fits, with 30-day months and 365-day years.
        // For example, 40 days is 3456000 seconds, which is under a year but one month, so the
        // result is "1个月前". A time that is now or in the future falls back to the locale date
        // string.
        if (interval <= 0) {
            return d.toLocaleString();
        } else if (interval / (3600 * 24 * 365) > 0) {
            return interval / (3600 * 24 * 365) + "年前";
        } else if (interval / (3600 * 24 * 30) > 0) {
            return interval / (3600 * 24 * 30) + "个月前";
        } else if (interval / (3600 * 24 * 7) > 0) {
            return interval / (3600 * 24 * 7) + "周前";
        } else if (interval / (3600 * 24) > 0) {
            return interval / (3600 * 24) + "天前";
        } else if (interval / 3600 > 0) {
            return interval / 3600 + "小时前";
        } else if (interval / 60 > 0){
            return interval / 60 + "分钟前";
        } else {
            return "刚刚";
        }
    }
}
