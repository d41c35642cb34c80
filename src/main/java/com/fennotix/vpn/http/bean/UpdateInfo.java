/*
 * Read-only update description: version code and name, a constraint flag, download url and content
 * text.
 */
package com.fennotix.vpn.http.bean;

public class UpdateInfo {
    private int versioncode;
    private String versionname;
    private int constraint;
    private String downloadurl;
    private String content;

    /**
     * Integer, so versions compare numerically: 10 is above 9, while "10" sorts before "9" as
     * text.
     */
    public int getVersioncode() {
        return versioncode;
    }

    public String getVersionname() {
        return versionname;
    }

    /**
     * 1 means the update is forced.
     */
    public int getConstraint() {
        return constraint;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public String getContent() {
        return content;
    }
}
