/*
 * Request carrying an email, a token and an isAuto flag, all set once, without getters.
 */
package com.fennotix.vpn.http.bean;

public class UserAutoKcpTokenRequest {
    private String userEmail;
    private String token;
    private boolean isAuto;

    public UserAutoKcpTokenRequest(String userEmail, String token, boolean isAuto) {
        this.userEmail = userEmail;
        this.token = token;
        this.isAuto = isAuto;
    }
}
