package com.dralatec.traceback;

import android.util.Log;

/** Logging: debug and error details only when logDebug is set; ExtLogError always, for the host's developer. */
public final class LogUtils {
    public static boolean logDebug;

    public static void LogDebug(String tag, String msg) {
        if (logDebug) {
            Log.d(tag, msg);
        }
    }

    public static void LogError(String tag, String msg) {
        if (logDebug) {
            Log.e(tag, msg);
        }
    }

    public static void LogError(String tag, String msg, Throwable e) {
        if (logDebug) {
            Log.e(tag, msg, e);
        }
    }

    public static void ExtLogError(String msg) {
        Log.e("Traceback", msg);
    }
}
