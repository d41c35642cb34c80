/*
 * Room entity mapping each unique string key to one nullable string value.
 */
package com.fennotix.vpn.db.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class KeyValuePair(@PrimaryKey var key: String = "",
                        var value: String? = null) {

    @androidx.room.Dao
    interface Dao
}
