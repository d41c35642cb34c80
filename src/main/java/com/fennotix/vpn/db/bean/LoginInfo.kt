/*
 * Plain holder for an id with a nullable name and password.
 */
package com.fennotix.vpn.db.bean

data class LoginInfo(
    var id: Long = 0,
    var name: String? = "",
    var pwd: String? = ""
)
