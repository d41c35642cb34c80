/*
 * Room access to UserOrderInfo rows, matched in queries by user_name: an existence check, a single
 * lookup, a replacing insert, and deletes for one name or for all rows.
 */
package com.fennotix.vpn.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fennotix.vpn.db.bean.UserOrderInfo

/**
 * Describe: 主要保存一些订单的信息
 */
@Dao
interface UserOrderDao {
    @Query("SELECT EXISTS (SELECT 1 FROM UserOrderInfo WHERE `user_name`=:name)")
    fun isNotEmpty(name: String): Boolean

    /**
     * Returns null when no row has this name; if several rows match, Room returns the first.
     */
    @Query("SELECT * FROM UserOrderInfo WHERE `user_name`=:name")
    fun getUserOrderInfo(name: String): UserOrderInfo?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun create(value: UserOrderInfo): Long

    @Query("DELETE FROM UserOrderInfo WHERE `user_name`=:name")
    fun delete(name: String): Int

    @Query("DELETE FROM UserOrderInfo")
    fun deleteAll(): Int
}
