/*
 * Hashes a string with MD5 over its UTF-8 bytes and writes the 16-byte digest as lowercase hex. A
 * null pwd throws NullPointerException.
 */
package com.fennotix.vpn.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /**
     * 密码的 MD5（32 位小写十六进制）
     */
    public static String pwdMD5(String pwd) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(pwd.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns a negative byte such as -1 into 255, so it prints as "ff" rather
                // than "ffffffff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this branch is not expected. It is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
