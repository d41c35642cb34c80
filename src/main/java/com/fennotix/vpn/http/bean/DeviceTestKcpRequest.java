/*
 * Mutable request body pairing a device id and username with a list of per-server entries, each
 * holding a server id, ip, port and delay. Under Gson's default naming the field names,
 * underscores included, become the JSON keys.
 */
package com.fennotix.vpn.http.bean;

import java.util.List;

public class DeviceTestKcpRequest {
    private String device_id;
    private String username;
    private List<ListBean> list;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static, so entries can be created without an outer request instance.
     */
    public static class ListBean {
        private int server_id;
        private String ip;
        private int port;
        /**
         * Boxed, so a delay can be left null, whereas server_id and port default to 0.
         */
        private Float delay_time;

        public int getServer_id() {
            return server_id;
        }

        public void setServer_id(int server_id) {
            this.server_id = server_id;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public Float getDelay_time() {
            return delay_time;
        }

        public void setDelay_time(Float delay_time) {
            this.delay_time = delay_time;
        }
    }
}
