// Stand-in for the payment module (WeChat Pay / Alipay SDKs, not served): billing answers unpaid.
package com.fennotix.pay.base.callback;

public interface IPayCallback {
    void success();

    void failed();

    void cancel();
}
