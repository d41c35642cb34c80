package com.fennotix.vpn.aidl;

interface VpnSateCallback {
    void onServiceStarted();
    void onServiceStopped(int errorState, String errMsg);
}
