/*
 * Read-only server entry with an id, address and port, exposed through getters only.
 */
package com.fennotix.vpn.http.bean;

public class TestKcpBean {
    private int id;
    private String address;
    private int port;

    public int getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }
}
