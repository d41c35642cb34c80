/*
 * Request holding a token and an ids string, set once, without getters.
 */
package com.fennotix.vpn.http.bean;

public class HelpInfookenRequest {
    private String token;
    private String ids;

    public HelpInfookenRequest(String token, String ids) {
        this.token = token;
        this.ids = ids;
    }
}
