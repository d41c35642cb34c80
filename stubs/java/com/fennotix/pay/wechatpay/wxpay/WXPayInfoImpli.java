// Stand-in for the payment module (WeChat Pay / Alipay SDKs, not served): billing answers unpaid.
package com.fennotix.pay.wechatpay.wxpay;

import com.fennotix.pay.base.base.IPayInfo;

public class WXPayInfoImpli implements IPayInfo {
}
