package com.fennotix.vpn.utils

// Fixed values; the setters are no-ops.
object UrlInfo {
    /**
     * Every read returns this literal, whatever was assigned.
     */
    var requestUrl: String
        get() = "https://203.0.113.1/"
        set(value) {}

    var updateServiceUrl: String
        get() = "http://203.0.113.1:9011/"
        set(value) {}

    var updateArea: String
        get() = "default"
        set(value) {}

    var isWriteToLocal: Boolean
        get() = false
        set(value) {}
}
