/*
 * Checked exception that wraps a cause together with an integer code supplied by the caller.
 */
package com.fennotix.vpn.http.exceptions;

public class ResponseThrowable extends Exception {
    public int code;
    public String message;

    public ResponseThrowable(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }
}
