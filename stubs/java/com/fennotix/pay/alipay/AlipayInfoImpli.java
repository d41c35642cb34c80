// Stand-in for the payment module (WeChat Pay / Alipay SDKs, not served): billing answers unpaid.
package com.fennotix.pay.alipay;

import com.fennotix.pay.base.base.IPayInfo;

public class AlipayInfoImpli implements IPayInfo {
    private String orderInfo;

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
