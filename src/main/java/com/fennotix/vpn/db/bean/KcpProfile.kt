/*
 * Room row in table kcpservice holding one server profile: address, credentials, DNS and UDP
 * endpoint, with Gson reading udp_ip and udp_port keys.
 */
package com.fennotix.vpn.db.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * Room assigns id on insert while it stays 0; port defaults to -1.
 */
@Entity(tableName = "kcpservice")
data class KcpProfile(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0L,
    var name: String = "",
    var address: String = "",
    var port: Int = -1,
    var account: String = "",
    var password: String = "",
    var dns: String = "8.8.8.8",
    @SerializedName("udp_ip")
    var udpIp: String = "",
    @SerializedName("udp_port")
    var udpPort: Int = 0,//服务器端口
    var udpswitch: Int = 0,  //状态 1代表ip_lan  0  ip_wan
    var ipLan: Boolean = true,  //状态 1 lan ip  0 wan ip
    @ColumnInfo(name = "user_id")
    var userId: Int = 0,
)
