/*
 * Holds a message about a work order; which optional fields are set depends on the constructor
 * used.
 */
package com.fennotix.vpn.http.bean;

/**
 * Creates an order when workorderId is 0, otherwise replies to that order.
 */
public class OrderInfoRequest {
    private String userEmail;
    private String token;
    private int workorderId;
    private String type;
    private String title;
    private String content;

    /**
     * Leaves workorderId at 0 and title null, setting type instead.
     */
    public OrderInfoRequest(String userEmail, String token, String type, String content) {
        this.userEmail = userEmail;
        this.token = token;
        this.type = type;
        this.content = content;
    }

    /**
     * Sets workorderId and title but leaves type null; workorderId comes before token here, unlike
     * the other constructor's order.
     */
    public OrderInfoRequest(String userEmail, int workorderId, String token, String title, String content) {
        this.userEmail = userEmail;
        this.workorderId = workorderId;
        this.token = token;
        this.title = title;
        this.content = content;
    }
}
