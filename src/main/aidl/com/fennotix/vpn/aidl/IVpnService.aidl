package com.fennotix.vpn.aidl;

import com.fennotix.vpn.aidl.VpnSateCallback;

interface IVpnService {
    boolean isRunning();
    void stop();
    void registerCallback(VpnSateCallback cb);
    void unregisterCallback(VpnSateCallback cb);
    void start(String uid, long userId, String utype, String host, int port, String userName, String pwd,
            String dnsUrl, int dnsPort, boolean isOpenGogal, String apps, boolean isUdp, String udpHost, int udpPort);
}
