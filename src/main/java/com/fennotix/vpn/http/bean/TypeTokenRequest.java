/*
 * Request pairing a token with a type string, set once, without getters.
 */
package com.fennotix.vpn.http.bean;

public class TypeTokenRequest {
    private String token;
    private String type;

    public TypeTokenRequest(String token, String type) {
        this.token = token;
        this.type = type;
    }
}
