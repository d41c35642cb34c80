/*
 * Receives the VPN service's start and stop events, which VpnBare delivers on the main thread.
 */
package com.fennotix.vpn.vpn;

/**
 * VPN服务状态回调
 */
public interface VpnBareListener {

    void onServiceStarted();

    void onServiceStopped(int errorState, String data);
}
