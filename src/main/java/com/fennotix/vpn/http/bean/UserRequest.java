/*
 * Account request built by one of three constructors: empty, account only, or account with
 * password and device details.
 */
package com.fennotix.vpn.http.bean;

public class UserRequest {
    private String account;
    private String pwd;
    private String deviceId;
    private String deviceInfo;
    private String partner_name;

    public UserRequest() {
    }

    public UserRequest(String account) {
        this.account = account;
    }

    public UserRequest(String account, String pwd, String deviceId, String deviceInfo) {
        this.account = account;
        this.pwd = pwd;
        this.deviceId = deviceId;
        this.deviceInfo = deviceInfo;
    }

    public String getPartner_name() {
        return partner_name;
    }

    /**
     * No constructor sets partner_name, so it stays null unless this setter runs.
     */
    public void setPartner_name(String partner_name) {
        this.partner_name = partner_name;
    }
}
