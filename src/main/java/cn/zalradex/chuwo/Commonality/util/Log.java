package cn.zalradex.chuwo.Commonality.util;

import cn.zalradex.chuwo.BuildConfig;

/**
 * The app's logger: passes to android.util.Log while BuildConfig.log is on. Messages may be null
 * (for example a reply's msg), so they are turned into text first and never throw.
 */
public class Log {

    public static void e(String tag, String msg) {
        if (BuildConfig.log) {
            android.util.Log.e(tag, "" + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.log) {
            android.util.Log.i(tag, "" + msg);
        }
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.log) {
            android.util.Log.d(tag, "" + msg);
        }
    }
}
