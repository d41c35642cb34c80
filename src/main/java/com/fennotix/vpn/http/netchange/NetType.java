/*
 * Connectivity classes that NetStateReceiver hands to observers. NONE means no connected network.
 */
package com.fennotix.vpn.http.netchange;

public enum NetType {
    WIFI, MOBILE, OTHER, NONE
}
