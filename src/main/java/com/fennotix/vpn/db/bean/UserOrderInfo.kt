package com.fennotix.vpn.db.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Nothing is annotated for Gson, so any JSON mapping uses these property names as keys.
 */
@Entity
data class UserOrderInfo(@PrimaryKey(autoGenerate = true) var id: Long = 0,
                         @ColumnInfo(name = "user_name") var name: String? = "",
                         var userToken : String = "",
                         var payType : String = "",
                         var opendId :String = "",
                         var payState : Boolean = false,
                         var userId :Int = 0){

}
