/*
 * Serializable read-only holder of a display flag, a url and a qq string; the flag is read through
 * isDisplay().
 */
package com.fennotix.vpn.http.bean;

import java.io.Serializable;

public class MenuInfoBean implements Serializable {
    private boolean isDisplay;
    private String url;
    private String qq;

    public boolean isDisplay() {
        return isDisplay;
    }

    public String getUrl() {
        return url;
    }

    public String getQq() {
        return qq;
    }
}
