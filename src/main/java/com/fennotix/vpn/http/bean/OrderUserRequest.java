/*
 * Request body for getOrderListForUser and coloseOrderReplay, carrying the user's email, token and
 * an order id. The id defaults to 0 through both the field initializer and the two-argument
 * constructor, so a list request sends 0 unless the three-argument constructor or setter supplies
 * a real id for closing.
 */
package com.fennotix.vpn.http.bean;

import java.io.Serializable;

public class OrderUserRequest implements Serializable {
    private String userEmail;
    private String token;
    private int workorderId = 0;


    public OrderUserRequest() {
    }

    public OrderUserRequest(String userEmail, String token) {
        this.userEmail = userEmail;
        this.token = token;
        // This restates the field's default of 0, so the two-argument form always sends order id
        // 0.
        this.workorderId = 0;
    }

    public OrderUserRequest(String userEmail, String token, int workorderId) {
        this.userEmail = userEmail;
        this.token = token;
        this.workorderId = workorderId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getWorkorderId() {
        return workorderId;
    }

    public void setWorkorderId(int workorderId) {
        this.workorderId = workorderId;
    }
}
