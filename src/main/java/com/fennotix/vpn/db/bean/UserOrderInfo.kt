package com.fennotix.vpn.db.bean

/**
 * Nothing is annotated, so any JSON mapping uses these property names as keys.
 */
data class UserOrderInfo(var id: Long = 0,
                         var name: String? = "",
                         var userToken : String = "",
                         var payType : String = "",
                         var opendId :String = "",
                         var payState : Boolean = false,
                         var userId :Int = 0){

}
