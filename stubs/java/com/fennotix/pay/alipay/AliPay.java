// Stand-in for the payment module (WeChat Pay / Alipay SDKs, not served): billing answers unpaid.
package com.fennotix.pay.alipay;

import com.fennotix.pay.base.base.IPayStrategy;

public class AliPay implements IPayStrategy {
}
