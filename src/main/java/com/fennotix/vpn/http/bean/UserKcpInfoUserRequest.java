/*
 * Serializable mutable holder of device id, username, server id and start and end times, each with
 * a getter and setter. The implicit no-argument constructor leaves strings null and times 0 until
 * set. serverId is kept as text here, whereas ServiceStateRequest converts a long id to text
 * itself.
 */
package com.fennotix.vpn.http.bean;

import java.io.Serializable;

public class UserKcpInfoUserRequest implements Serializable {
    private String deviceId;
    private String username;
    private String serverId;
    private long startTime;
    private long endTime;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
