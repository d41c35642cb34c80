/*
 * Starts a QR scan through the zbar library's shared manager and hands each result to the given
 * callback.
 */
package com.fennotix.vpn.utils;

import android.app.Activity;

import cn.bertsir.zbar.QrManager;

public class QrScanUtils {
    public static void startQrScanForinfo(Activity activity, QrManager.OnScanResultCallback callback, String title) {
        QrManager.getInstance().startScan(activity, callback);
    }
}
