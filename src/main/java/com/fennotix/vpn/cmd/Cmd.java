/*
 * Keeps the application context from init in a static field, so no activity is held.
 */
package com.fennotix.vpn.cmd;

import android.content.Context;

/**
 * 命令工具的应用上下文
 */
public class Cmd {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
