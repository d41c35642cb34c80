/*
 * Adds the VPN's routes by mode: "all" sends all IPv4 traffic into the tunnel, and any other mode
 * adds no route.
 */
package com.fennotix.vpn.vpn.utils

import android.content.Context
import android.net.VpnService

/**
 * vpn路由
 */
object Routes {

    // "all": 所有ipv4流量都进入vpn, 国内ip由tun2socks按ipset_file分流
    fun addRoutes(context: Context, builder: VpnService.Builder, mode: String) {
        if (mode == "all") {
            // A prefix length of 0 matches every IPv4 address.
            builder.addRoute("0.0.0.0", 0)
        }
    }
}
