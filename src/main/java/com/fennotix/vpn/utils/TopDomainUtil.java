/*
 * Resolves a host name to an address string through InetAddress. The lookup blocks and throws
 * UnknownHostException when resolution fails.
 */
package com.fennotix.vpn.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class TopDomainUtil {
    private static final TopDomainUtil instance = new TopDomainUtil();

    public static TopDomainUtil getInstance() {
        return instance;
    }

    /**
     * 域名解析出的 IP；本身是 IP 时原样返回
     */
    public String getIpAddress(String host) throws UnknownHostException {
        return InetAddress.getByName(host).getHostAddress();
    }
}
