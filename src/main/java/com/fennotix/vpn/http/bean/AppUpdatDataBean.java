/*
 * Request body for getUpdataInfo. All three fields are filled when an instance is created, and the
 * region comes from UrlInfo at that moment.
 */
package com.fennotix.vpn.http.bean;

import com.fennotix.vpn.utils.UrlInfo;

public class AppUpdatDataBean {
    public String type="android";

    public String region= UrlInfo.INSTANCE.getUpdateArea();

    public String packagename= "com.fennotix.vpn";
}
