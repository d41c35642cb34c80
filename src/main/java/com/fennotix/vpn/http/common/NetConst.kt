/*
 * Shared network values: overall success and failure codes, user error codes, and a root URL
 * string.
 */
package com.fennotix.vpn.http.common

object NetConst {
    val NET_ERROR = 0
    val NET_SUCESSFUL = 1

    /**
     * User error codes run consecutively from 1401 to 1408.
     */
    val NET_ERROR_USER_ALREAD_REGISTERED = 1401
    val NET_ERROR_USER_ACCOUNT_NOT_EXIST = 1402
    val NET_ERROR_USER_PASSWORD_WRONG = 1403
    val NET_ERROR_USER_LOGIN_INVALID = 1404
    val NET_ERROR_USER_NO_HAVE_PACKAGE = 1405
    val NET_ERROR_USER_PWD_NO_EQUESL = 1406
    val NET_ERROR_USER_PWD_EQUESL_OLD = 1407
    val NET_ERROR_USER_UPDATE_PWD = 1408

    val NET_ROOT_URL = "https://192.168.3.1:8080/"
}
