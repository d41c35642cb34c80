/*
 * Gives the shared WeChat Pay result activity its app ID, taken from Const.
 */
package com.fennotix.vpn.wxapi;

import com.fennotix.pay.wechatpay.activity.WXPayActivity;
import com.fennotix.vpn.comon.Const;

public class WXPayEntryActivity extends WXPayActivity {

    @Override
    protected String getAppId() {
        return Const.INSTANCE.getWECHAT_APPID();
    }
}
