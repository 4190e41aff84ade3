/*
 * Routes log calls to android.util.Log, using a default tag when none is given. Debug and info
 * calls are accepted but produce no output, and only the error variants write, at error level.
 */
package cn.com.broadlink.vt.blvtcontainer.tools;

import android.util.Log;

public class BLLogUtil {

    private static final String TAG = "LLBestSign";

    /**
     * 调试信息
     */
    public static void debug(String info) {
        debug(TAG, info);
    }

    // 调试日志不输出
    public static void debug(String tag, String info) {
    }

    public static void info(String info) {
        info(TAG, info);
    }

    // 信息日志不输出
    public static void info(String tag, String info) {
    }

    public static void error(Exception error) {
        error(TAG, error);
    }

    public static void error(String tag, Exception error) {
        Log.e(tag, error.getMessage(), error);
    }

    public static void error(String info) {
        error(TAG, info);
    }

    public static void error(String tag, String info) {
        Log.e(tag, info);
    }
}
