/*
 * Stand-in for the app's JNI library (absent on this host): getMD5 gives the database key
 * (MD5 hex of the package name), sendfd hands the tun fd number to the tun2socks stand-in
 * over the Unix socket "sock_path" in the files dir, jniclose releases a descriptor.
 */
package com.fennotix.vpn.vpn;

import com.fennotix.vpn.BuildConfig;

import java.io.InputStream;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class System {

    private static final String SOCK_PATH = "/data/data/" + BuildConfig.APPLICATION_ID + "/files/sock_path";

    public static String getMD5() {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(BuildConfig.APPLICATION_ID.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns 0 once tun2socks has acknowledged the descriptor, -1 when none listens. */
    public static int sendfd(int fd) {
        try (SocketChannel channel = SocketChannel.open(UnixDomainSocketAddress.of(SOCK_PATH))) {
            channel.write(ByteBuffer.wrap((fd + "\n").getBytes(StandardCharsets.UTF_8)));
            InputStream in = Channels.newInputStream(channel);
            return in.read() == 0 ? 0 : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /** The tun descriptor belongs to its ParcelFileDescriptor here; the service closes that one. */
    public static void jniclose(int fd) {
    }
}
