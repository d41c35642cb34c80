/*
 * Holds six menu entries of the same type, MenuInfoBean, one per menu section. Any section missing
 * from the payload stays null, so callers must check each getter before use. It is Serializable,
 * so MenuInfoBean must be too.
 */
package com.fennotix.vpn.http.bean;

import java.io.Serializable;

public class MenuListBean implements Serializable {

    private MenuInfoBean usercenter;
    private MenuInfoBean payment;
    private MenuInfoBean website;
    private MenuInfoBean callcenter;
    private MenuInfoBean help;

    public MenuInfoBean getUsercenter() {
        return usercenter;
    }

    public void setUsercenter(MenuInfoBean usercenter) {
        this.usercenter = usercenter;
    }

    public MenuInfoBean getPayment() {
        return payment;
    }

    public void setPayment(MenuInfoBean payment) {
        this.payment = payment;
    }

    public MenuInfoBean getWebsite() {
        return website;
    }

    public void setWebsite(MenuInfoBean website) {
        this.website = website;
    }

    public MenuInfoBean getCallcenter() {
        return callcenter;
    }

    public void setCallcenter(MenuInfoBean callcenter) {
        this.callcenter = callcenter;
    }

    public MenuInfoBean getHelp() {
        return help;
    }

    public void setHelp(MenuInfoBean help) {
        this.help = help;
    }

    /**
     * This field is declared after the accessors above but behaves like the other five. Field
     * order has no effect on serialization or mapping.
     */
    private MenuInfoBean spread;

    public MenuInfoBean getSpread() {
        return spread;
    }

    public void setSpread(MenuInfoBean spread) {
        this.spread = spread;
    }
}
