package com.fennotix.vpn.db.bean

import com.google.gson.annotations.SerializedName
import com.fennotix.vpn.http.bean.MenuListBean

/**
 * Gson maps JSON keys through the annotation strings, so properties can be renamed but those
 * strings must match the server exactly. Every parameter has a default, so missing keys keep them.
 */
data class UserInfo(var id: Long = 0,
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
                    var usermenu : MenuListBean?=null){

}
