/*
 * Exposes the server and update endpoints, an update area name and a write-to-local flag as
 * properties backed by SPUtils. Each read goes to the store, each assignment writes to it, and
 * unset keys fall back to the defaults shown.
 */
package com.fennotix.vpn.utils

object UrlInfo {
    var requestUrl: String
        get() = SPUtils.getInstance().getString("request_url", "https://203.0.113.1/")
        set(value) = SPUtils.getInstance().put("request_url", value)

    var updateServiceUrl: String
        get() = SPUtils.getInstance().getString("update_service_url", "http://203.0.113.1:9011/")
        set(value) = SPUtils.getInstance().put("update_service_url", value)

    var updateArea: String
        get() = SPUtils.getInstance().getString("update_area", "default")
        set(value) = SPUtils.getInstance().put("update_area", value)

    var isWriteToLocal: Boolean
        get() = SPUtils.getInstance().getBoolean("is_write_to_local", false)
        set(value) = SPUtils.getInstance().put("is_write_to_local", value)
}
