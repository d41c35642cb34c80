/*
 * Request body for getParnetInfoForTag, holding one partner name.
 */
package com.fennotix.vpn.http.bean;

import java.io.Serializable;

public class ParnetRequest  implements Serializable {
    /**
     * Sent as the body of getParnetInfoForTag.
     */
    private String partner_name;

    public String getPartner_name() {
        return partner_name;
    }

    public void setPartner_name(String partner_name) {
        this.partner_name = partner_name;
    }
}
