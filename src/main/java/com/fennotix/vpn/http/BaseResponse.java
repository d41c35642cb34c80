/*
 * Generic reply envelope with a code, message and typed data; isOk holds only when code equals
 * NetConst's success value.
 */
package com.fennotix.vpn.http;

import com.fennotix.vpn.http.common.NetConst;

public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isOk() {
        return code == NetConst.INSTANCE.getNET_SUCESSFUL();
    }
}
