/*
 * Sends debug, info and error messages either to MyApp's logger or to android.util.Log. The logger
 * is looked up on every call, so the destination changes as soon as it is set or cleared. d and i
 * always use the tag KLog, and e(Object) expands a Throwable into its stack trace.
 */
package com.fennotix.vpn.utils;

import android.util.Log;

import com.fennotix.vpn.app.MyApp;
import com.jiongbull.jlog.Logger;

/**
 * 日志：打开了本地写入时经 MyApp.sLogger 写文件，否则走 Log
 */
public class KLog {
    private static final String TAG = "KLog";

    public static void d(String msg) {
        Logger logger = MyApp.Companion.getSLogger();
        if (logger != null) {
            logger.d(TAG, msg);
        } else {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        Logger logger = MyApp.Companion.getSLogger();
        if (logger != null) {
            logger.i(TAG, msg);
        } else {
            Log.i(TAG, msg);
        }
    }

    public static void e(Object msg) {
        // String.valueOf turns a null msg into "null" instead of throwing.
        e(TAG, msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Logger logger = MyApp.Companion.getSLogger();
        if (logger != null) {
            logger.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }
}
