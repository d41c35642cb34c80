/*
 * Read-only pair of a partner name and a display name, exposed through getters.
 */
package com.fennotix.vpn.http.bean;

public class PanterInfo {
    private String partner_name;
    private String display_name;

    public String getPartner_name() {
        return partner_name;
    }

    public String getDisplay_name() {
        return display_name;
    }
}
