/*
 * Callbacks for network connectivity becoming available, with its type, or being lost.
 */
package com.fennotix.vpn.http.netchange;

public interface NetChangeObserver {
    void onNetConnected(NetType type);

    void onNetDisConnect();
}
