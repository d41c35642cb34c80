/*
 * Serializable reply with sender email, content and time, refreshable in place.
 */
package com.fennotix.vpn.http.bean;

import java.io.Serializable;

public class OrderReplayBean implements Serializable {
    private String userEmail;
    private String content;
    private String time;

    public String getUserEmail() {
        return userEmail;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    /**
     * Copies all three fields from other into this object, keeping references to it valid.
     */
    public void updateData(OrderReplayBean other) {
        userEmail = other.userEmail;
        content = other.content;
        time = other.time;
    }
}
