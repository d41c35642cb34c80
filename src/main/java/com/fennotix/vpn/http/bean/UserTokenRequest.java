/*
 * Request with email, token, device id and an int type.
 */
package com.fennotix.vpn.http.bean;

public class UserTokenRequest {
    private String userEmail;
    private String token;
    private String deviceId;
    private int type;

    public UserTokenRequest() {
    }

    public UserTokenRequest(String userEmail, String token, String deviceId) {
        this.userEmail = userEmail;
        this.token = token;
        this.deviceId = deviceId;
    }

    /**
     * Reuses the three-argument constructor, then sets type, which otherwise stays 0.
     */
    public UserTokenRequest(String userEmail, String token, String deviceId, int type) {
        this(userEmail, token, deviceId);
        this.type = type;
    }
}
