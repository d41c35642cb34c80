/*
 * Holds the application context in a static field for helpers such as SPUtils and ToastUtils. init
 * must run before any getContext call, which returns null until then.
 */
package com.fennotix.vpn.utils;

import android.app.Application;
import android.content.Context;

public class Utils {
    private static Context context;
    private static boolean isForeground;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setIsForeground(boolean foreground) {
        isForeground = foreground;
    }

    /**
     * 引擎文件、pid 文件所在目录
     */
    public static String getAppFilePath() {
        return "/data/data/" + context.getPackageName() + "/files";
    }
}
