/*
 * A single lazily created instance that writes debug messages to logcat under the fixed tag
 * "LogUtils".
 */
package com.talvovo.app.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";

    private static LogUtils mLogUtils;

    private LogUtils() {
    }

    public static LogUtils getInstance() {
        if (mLogUtils == null) {
            synchronized (LogUtils.class) {
                if (mLogUtils == null) {
                    mLogUtils = new LogUtils();
                }
            }
        }
        return mLogUtils;
    }

    public void log(String msg) {
        Log.d(TAG, msg);
    }
}
