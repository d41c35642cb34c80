/*
 * Serializable read-only pair of a sha1 string and a url, without setters.
 */
package com.fennotix.vpn.http.bean;

import java.io.Serializable;

public class IpFileInfoBean implements Serializable {
    private String sha1;
    private String url;

    public String getSha1() {
        return sha1;
    }

    public String getUrl() {
        return url;
    }
}
