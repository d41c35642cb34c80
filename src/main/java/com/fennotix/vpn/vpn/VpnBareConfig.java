/*
 * A mutable set of public fields describing one VPN start: the upstream server and credentials,
 * the user identity, DNS for pdnsd and for the tunnel interface, an optional UDP relay, the MTU
 * and per-app rules. defaultConfig fills the common fields from positional arguments.
 * defaultConfigForMain does the same with the DNS port fixed at 53.
 */
package com.fennotix.vpn.vpn;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * vpn启动配置
 */
public class VpnBareConfig {

    // socks5服务器
    public String mServerName;
    public int mServerPort;
    public String userName;
    public String password;
    // 用户标识
    public String acount;
    public long userId;
    public String typeId;
    // pdnsd上游dns
    public String dns;
    public int dnsPort = 53;
    // vpn网卡的dns
    public Collection<String> dnsServers = new ArrayList<>();
    public boolean isUdp;
    public String udpHost;
    public int udpPort;
    public boolean ipv6;
    /**
     * Neither factory sets mtu, ipv6, session or configureIntent, so they keep these field
     * defaults unless a caller assigns them.
     */
    public int mtu = 1500;
    public String session;
    public PendingIntent configureIntent;
    // 全局模式: 不限制应用
    public boolean isOpenVpnset;
    // 代理的应用包名, 逗号分隔
    public String allowedApplications = "";
    /**
     * Empty by default and set by neither factory.
     */
    public Iterable<String> disallowedApplications = Collections.emptyList();

    public static VpnBareConfig defaultConfig(String uid, long userId, String utype, String host, int port,
                                              String userName, String pwd, String dnsUrl, int dnsPort,
                                              boolean isOpenGogal, String apps, boolean isUdp,
                                              String udpHost, int udpPort) {
        VpnBareConfig config = new VpnBareConfig();
        config.acount = uid;
        config.userId = userId;
        config.typeId = utype;
        config.mServerName = host;
        config.mServerPort = port;
        config.userName = userName;
        config.password = pwd;
        config.dns = dnsUrl;
        config.dnsPort = dnsPort;
        // The upstream DNS address also becomes the tunnel's DNS server. A new config starts with
        // an empty list, so after this call it holds exactly one entry.
        config.dnsServers.add(dnsUrl);
        config.isOpenVpnset = isOpenGogal;
        config.allowedApplications = apps;
        config.isUdp = isUdp;
        config.udpHost = udpHost;
        config.udpPort = udpPort;
        return config;
    }

    public static VpnBareConfig defaultConfigForMain(String name, long userId, String usercontrol, String address,
                                                     int port, String account, String password, String dns,
                                                     boolean global, String apps, boolean isUdp, String udpIp,
                                                     int udpPort) {
        // Arguments pass through in order, so name becomes acount and address becomes mServerName.
        // Only dnsPort is supplied here.
        return defaultConfig(name, userId, usercontrol, address, port, account, password, dns, 53, global, apps,
                isUdp, udpIp, udpPort);
    }
}
