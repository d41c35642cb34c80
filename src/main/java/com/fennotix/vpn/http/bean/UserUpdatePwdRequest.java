/*
 * Request carrying email, token, old and new password and device id, all set once in the
 * constructor, without getters.
 */
package com.fennotix.vpn.http.bean;

public class UserUpdatePwdRequest {
    private String userEmail;
    private String token;
    private String oldPwd;
    private String newPwd;
    private String deviceId;

    public UserUpdatePwdRequest(String userEmail, String token, String oldPwd, String newPwd, String deviceId) {
        this.userEmail = userEmail;
        this.token = token;
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
        this.deviceId = deviceId;
    }
}
