/*
 * Opens the system's app-details settings screen for this app's own package so the user can change
 * permissions there, then routes the result back to the holding activity.
 */
package com.fennotix.vpn.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.fennotix.vpn.comon.Const;

/**
 * 打开本应用的系统权限设置页，返回时以 Const.REQUEST_PERMISSION 回到 onActivityResult
 */
public class PermissionPageUtils {
    private final Activity activity;

    public PermissionPageUtils(Activity activity) {
        this.activity = activity;
    }

    public void jumpPermissionPage() {
        // The package: URI selects this app's own details page rather than a general settings
        // list.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, Const.INSTANCE.getREQUEST_PERMISSION());
    }
}
