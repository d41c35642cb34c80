/*
 * Holds two strings, a location and a reseller, with plain accessors and no other logic.
 */
package com.fennotix.vpn.http.bean;

import java.io.Serializable;

public class QrBean implements Serializable {

    private String location;
    private String reseller;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getReseller() {
        return reseller;
    }

    public void setReseller(String reseller) {
        this.reseller = reseller;
    }
}
