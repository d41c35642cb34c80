/*
 * Four logging detail levels, declared in order: none, basic, headers, body.
 */
package com.fennotix.vpn.http.interceptor.logging;

public enum Level {
    NONE,
    BASIC,
    HEADERS,
    BODY
}
