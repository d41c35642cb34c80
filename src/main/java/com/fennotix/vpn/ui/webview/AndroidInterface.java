/*
 * Bridge object for page JavaScript that turns each call into a Handler message. callAndroid posts
 * what 2021 carrying the string, and needLogin posts 2022 carrying an empty string.
 */
package com.fennotix.vpn.ui.webview;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.fennotix.vpn.utils.KLog;

public class AndroidInterface {
    private final Handler handler;

    public AndroidInterface(Handler hl) {
        this.handler = hl;
    }

    @JavascriptInterface
    public void callAndroid(String msg) {
        KLog.d("paymsg:" + msg);
        // Without a handler the call is only logged.
        if (handler != null) {
            handler.obtainMessage(2021, msg).sendToTarget();
        }
    }

    @JavascriptInterface
    public void needLogin() {
        KLog.d("needLogin:");
        if (handler != null) {
            handler.obtainMessage(2022, "").sendToTarget();
        }
    }
}
