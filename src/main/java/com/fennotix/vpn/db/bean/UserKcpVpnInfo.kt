package com.fennotix.vpn.db.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every field has a default, so it constructs without arguments; serverId is text defaulting to
 * "0".
 */
@Entity
data class UserKcpVpnInfo(@PrimaryKey(autoGenerate = true) var id : Long = 0,
                          var userName : String = "",
                          var token : String = "",
                          var serverId : String = "0",
                          var startTime : Long = 0,
                          var runingTime : Long =0,
                          var endTime : Long = 0,
                          var isUpdate : Boolean = false){

}
