// Stand-in for zxy Recovery (not served): an uncaught-exception handler that reports the crash to
// the callback and then hands it to the handler that was there before. It restarts no activity.
package com.zxy.recovery.core;

import android.content.Context;
import android.util.Log;

import com.zxy.recovery.callback.RecoveryCallback;

public class Recovery {
    public enum SilentMode { RESTART, RECOVER_ACTIVITY_STACK, RECOVER_TOP_ACTIVITY, RESTART_AND_CLEAR }

    private static final Recovery INSTANCE = new Recovery();
    private RecoveryCallback callback;

    public static Recovery getInstance() {
        return INSTANCE;
    }

    /**
     * This stub ignores debug, recoverInBackground, recoverStack, mainPage, recoverEnabled, silent
     * and skip and keeps only the callback. Recovery uses these settings to decide whether and how
     * it restores activities after a crash.
     */
    public Recovery debug(boolean debug) {
        return this;
    }

    public Recovery recoverInBackground(boolean recoverInBackground) {
        return this;
    }

    public Recovery recoverStack(boolean recoverStack) {
        return this;
    }

    public Recovery mainPage(Class<?> mainPage) {
        return this;
    }

    public Recovery recoverEnabled(boolean enabled) {
        return this;
    }

    public Recovery callback(RecoveryCallback callback) {
        this.callback = callback;
        return this;
    }

    public Recovery silent(boolean silent, SilentMode mode) {
        return this;
    }

    public Recovery skip(Class<?>... activities) {
        return this;
    }

    public void init(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            report(throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    private void report(Throwable throwable) {
        if (callback == null) {
            return;
        }
        Throwable cause = throwable;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        StackTraceElement element = cause.getStackTrace().length > 0 ? cause.getStackTrace()[0] : new StackTraceElement("", "", null, -1);
        callback.stackTrace(Log.getStackTraceString(throwable));
        callback.cause(String.valueOf(cause.getMessage()));
        callback.exception(cause.getClass().getName(), element.getClassName(), element.getMethodName(), element.getLineNumber());
        callback.throwable(throwable);
    }
}
