/*
 * Immutable request carrying user, token, server id, a start flag and device details, stamped with
 * its creation time; isStart, deviceId and deviceInfo have no getters.
 */
package com.fennotix.vpn.http.bean;

/**
 * pointTime is the moment the request is built, in seconds.
 */
public class ServiceStateRequest {
    private String username;
    private String token;
    private String serverId;
    private boolean isStart;
    private String deviceId;
    private String deviceInfo;
    private long pointTime;

    public ServiceStateRequest(String username, String token, long serverId, boolean isStart, String deviceId, String deviceInfo) {
        this.username = username;
        this.token = token;
        // Stored as decimal text, e.g. 42 becomes "42".
        this.serverId = String.valueOf(serverId);
        this.isStart = isStart;
        this.deviceId = deviceId;
        this.deviceInfo = deviceInfo;
        // Integer division drops milliseconds, e.g. 12345678 ms gives 12345.
        this.pointTime = System.currentTimeMillis() / 1000;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getServerId() {
        return serverId;
    }

    public long getPointTime() {
        return pointTime;
    }
}
