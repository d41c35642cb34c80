/*
 * Room access to the kcpservice table of KcpProfile rows, grouped by user_id: per-user lists
 * sorted by order, lookup by id, single and bulk inserts that replace a row whose key clashes, and
 * deletes by user, by id or for all rows.
 */
package com.fennotix.vpn.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fennotix.vpn.db.bean.KcpProfile

/**
 * Describe: kcp的配置表
 */
@Dao
interface ProfileDao {

    @Query("SELECT MAX(`order`) FROM kcpservice")
    fun nextOrder(): Long

    /**
     * Rows come back in ascending order value, so the order column fixes their sequence within one
     * user's list.
     */
    @Query("SELECT * FROM kcpservice WHERE `user_id`=:user_id order by `order`")
    fun getListForUserId(user_id: Int): List<KcpProfile>

    @Query("DELETE FROM kcpservice WHERE `user_id`=:user_id")
    fun deleteForUser(user_id: Int): Int

    @Query("SELECT * FROM kcpservice WHERE `id`=:id")
    operator fun get(id: Long): KcpProfile?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNewKcpService(value: KcpProfile)

    @Query("SELECT EXISTS (SELECT 1 FROM kcpservice)")
    fun isNotEmpty(): Boolean

    /**
     * REPLACE applies row by row, so a list holding an already stored key overwrites that row
     * instead of failing the batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addList(list: List<KcpProfile>)

    @Query("DELETE FROM kcpservice WHERE `id`=:id")
    fun delete(id: Long)

    @Query("DELETE FROM kcpservice")
    fun deleteAll(): Int
}
