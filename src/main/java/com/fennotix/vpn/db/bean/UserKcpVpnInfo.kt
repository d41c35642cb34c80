package com.fennotix.vpn.db.bean

/**
 * Every field has a default, so it constructs without arguments; serverId is text defaulting to
 * "0".
 */
data class UserKcpVpnInfo(var id : Long = 0,
                          var userName : String = "",
                          var token : String = "",
                          var serverId : String = "0",
                          var startTime : Long = 0,
                          var runingTime : Long =0,
                          var endTime : Long = 0,
                          var isUpdate : Boolean = false){

}
