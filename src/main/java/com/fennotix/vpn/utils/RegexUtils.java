/*
 * Checks email, account-name and password strings against precompiled patterns, and each check
 * returns false for null instead of matching.
 */
package com.fennotix.vpn.utils;

import java.util.regex.Pattern;

public class RegexUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** 字母开头，字母数字下划线，4-20 位 */
    private static final Pattern ACCOUNT_NAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{3,19}$");
    /** 6-20 位，不含空白 */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,20}$");

    public static boolean isEmail(CharSequence input) {
        return input != null && EMAIL.matcher(input).matches();
    }

    public static boolean isAccountName(CharSequence input) {
        return input != null && ACCOUNT_NAME.matcher(input).matches();
    }

    public static boolean isPassword(CharSequence input) {
        return input != null && PASSWORD.matcher(input).matches();
    }
}
