// Stand-in for the payment module (WeChat Pay / Alipay SDKs, not served): billing answers unpaid.
// Only test code sets paid (by reflection); nothing in the app or its start path can.
package com.fennotix.pay.base;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotix.pay.base.base.IPayInfo;
import com.fennotix.pay.base.base.IPayStrategy;
import com.fennotix.pay.base.callback.IPayCallback;

public class EasyPay {
    static boolean paid;

    public static void pay(IPayStrategy strategy, AppCompatActivity activity, IPayInfo info, IPayCallback callback) {
        if (paid) {
            callback.success();
        } else {
            callback.failed();
        }
    }
}
