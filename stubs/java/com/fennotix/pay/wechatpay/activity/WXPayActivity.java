// Stand-in for the payment module (WeChat Pay / Alipay SDKs, not served): billing answers unpaid.
// WeChat would start this entry activity with a pay result; without WeChat there is none, so it closes.
package com.fennotix.pay.wechatpay.activity;

import android.app.Activity;
import android.os.Bundle;

public abstract class WXPayActivity extends Activity {
    protected abstract String getAppId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
