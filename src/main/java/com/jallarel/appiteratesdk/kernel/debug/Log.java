/*
 * Writes each message to Android logcat under one fixed tag and, when its level passes a
 * threshold, also stores it as a LogModel in the data store of the configured SdkContext. All
 * state is static and shared by every caller: the threshold, the context and a switch for storing.
 * Until setContext is called, messages reach logcat only.
 */
package com.jallarel.appiteratesdk.kernel.debug;

import android.text.format.Time;

import com.jallarel.appiteratesdk.kernel.context.SdkContext;
import com.jallarel.appiteratesdk.kernel.models.LogModel;

public class Log {
    public static final int LOG_VERBOSE = 0;
    public static final int LOG_INFO = 1;
    public static final int LOG_WARN = 2;
    public static final int LOG_DEBUG = 3;
    public static final int LOG_ERROR = 4;

    /**
     * This threshold filters storing only, never logcat: storeLog drops any level below it. With
     * the default LOG_ERROR, only e(...) calls are stored. After setLevel(LOG_WARN), w, d and e
     * are stored while v and i are not, because DEBUG is 3 and sits above WARN.
     */
    private static int mLogLevel = LOG_ERROR;
    private static SdkContext mSdkContext = null;

    private static Boolean mLogToDb = true;
    public static final String TAG = "pineapple";

    public static void setContext(SdkContext context) {
        mSdkContext = context;
    }

    public static int getLevel() {
        return mLogLevel;
    }

    public static void setLevel(int level) {
        mLogLevel = level;
    }

    /**
     * Returns the old flag so a caller can switch storing off for a while and then restore the
     * earlier setting.
     */
    public static Boolean setDbEnable(Boolean bEnable) {
        Boolean prev_bEnable = mLogToDb;
        mLogToDb = bEnable;
        return prev_bEnable;
    }

    public static void storeLog(int level, String message) {
        //-- does any thing only if necessary --
        if (level < mLogLevel) return;

        //-- create log model --
        Time c = new Time();
        c.setToNow();
        // The timestamp is in whole seconds since the epoch; for example, 1500 ms becomes 1.
        LogModel eLog = LogModel.create(System.currentTimeMillis() / 1000, level, message);
        //-- store only when enabled and a context is available --
        if (mLogToDb != false && mSdkContext != null)
            mSdkContext.getDataStore().putLog(eLog);
    }

    public static void v(String message) {
        android.util.Log.v(TAG, message);
        storeLog(LOG_VERBOSE, message);
    }

    public static void i(String message) {
        android.util.Log.i(TAG, message);
        storeLog(LOG_INFO, message);
    }

    public static void w(String message) {
        android.util.Log.w(TAG, message);
        storeLog(LOG_WARN, message);
    }

    public static void d(String message) {
        boolean show_log = true;
        if (show_log) {
            android.util.Log.d(TAG, message);
            storeLog(LOG_DEBUG, message);
        }
    }

    public static void e(String message) {
        android.util.Log.e(TAG, message);
        storeLog(LOG_ERROR, message);
    }

    /**
     * Builds the stored line from the top stack frame as file,class,method,line,message. A frame
     * without a file name gives the text null. The full trace goes only to logcat; only this
     * single line is stored.
     */
    public static void e(Throwable t) {
        String msg = t.getMessage();
        StackTraceElement[] arr = t.getStackTrace();
        String className = arr[0].getClassName();
        String fileName = String.valueOf(arr[0].getFileName());
        String methodName = arr[0].getMethodName();
        String lineNo = String.valueOf(arr[0].getLineNumber());
        msg = fileName + "," + className + "," + methodName + "," + lineNo + "," + msg;
        android.util.Log.e(TAG, msg, t);
        storeLog(LOG_ERROR, msg);

    }
}
