package com.fennotix.vpn.db.bean

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.fennotix.vpn.http.bean.MenuListBean

/**
 * Because of Ignore, Room keeps usermenu out of the table, so it is never stored with the row;
 * properties without SerializedName, such as pwd and lastExitTime, use their own names as JSON
 * keys.
 */
@Entity
data class UserInfo(@PrimaryKey(autoGenerate = true) var id: Long = 0,
                    @SerializedName("user_id") var userId : Long = 0,
                    @SerializedName("acountName") var name: String? = "",
                    var pwd: String? = "",
                    @SerializedName("endTime")var expireTime : Long = 0,
                    @SerializedName("loginTime") var lastLoginTime : Long = 0,
                    var lastExitTime : Long = 0,
                    @SerializedName("userToken")var userToken : String = "",
                    @SerializedName("mealId")var packageId : Int = 0,
                    @SerializedName("mealName") var mealName :String = "",
                    @SerializedName("serveTime")var kcpUpdateTime: Long = 0,
                    @SerializedName("usercontrol") var usercontrol :String = "",
                    @SerializedName("btn_status")var showAutoButton : Int = 0,
                    @SerializedName("is_autostart") var autoKcpStart : Int = 0,
                    @Ignore var usermenu : MenuListBean?=null){

}
