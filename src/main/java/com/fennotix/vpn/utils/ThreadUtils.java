/*
 * Runs a Task's doInBackground on a shared cached thread pool, then posts onSuccess or onFail to
 * the main looper. cancel marks the task and interrupts its future. The posted callbacks check
 * that flag on the main thread, so a task cancelled before its callback runs gets neither
 * callback. SimpleTask only logs failures.
 */
package com.fennotix.vpn.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 在 IO 线程执行任务，结果回到主线程
 */
public class ThreadUtils {
    private static final ExecutorService IO = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> void executeByIo(Task<T> task) {
        // Clearing the flag lets the same task object run again after an earlier cancel.
        task.cancelled = false;
        task.future = IO.submit(task::run);
    }

    public static void cancel(Task<?> task) {
        task.cancelled = true;
        if (task.future != null) {
            // cancel(true) interrupts a running doInBackground. If it still finishes and posts a
            // result, the flag suppresses the callback.
            task.future.cancel(true);
        }
    }

    public abstract static class Task<T> {
        private volatile boolean cancelled;
        private Future<?> future;

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public abstract void onFail(Throwable t);

        private void run() {
            try {
                T result = doInBackground();
                MAIN.post(() -> {
                    if (!cancelled) {
                        onSuccess(result);
                    }
                });
            } catch (Throwable t) {
                MAIN.post(() -> {
                    if (!cancelled) {
                        onFail(t);
                    }
                });
            }
        }
    }

    public abstract static class SimpleTask<T> extends Task<T> {
        @Override
        public void onFail(Throwable t) {
            KLog.e(t);
        }
    }
}
