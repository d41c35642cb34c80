// Stand-in for the payment module (WeChat Pay / Alipay SDKs, not served): billing answers unpaid.
package com.fennotix.pay.wechatpay.wxpay;

import android.app.Activity;

import com.fennotix.pay.base.base.IPayStrategy;

public class WXPay implements IPayStrategy {
    public static WXPay getInstance(Activity activity, String appId) {
        return new WXPay();
    }
}
