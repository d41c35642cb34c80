/*
 * Room data access for the LoginInfo table: lookups by id, an emptiness check, the highest stored
 * order value, and insert, update and delete calls, where insert and update replace a row whose
 * key clashes.
 */
package com.fennotix.vpn.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.fennotix.vpn.db.bean.LoginInfo

/**
 * Describe:登录相关的信息
 */
@Dao
interface LoginInfoDao {

    /**
     * Returns the highest stored order, not a next free one, so callers must add to it themselves;
     * MAX over an empty table yields SQL NULL.
     */
    @Query("SELECT MAX(`order`) FROM LoginInfo")
    fun nextOrder(): Long

    @Query("SELECT EXISTS (SELECT 1 FROM LoginInfo)")
    fun isNotEmpty(): Boolean

    @Query("SELECT * FROM LoginInfo WHERE `id`=:id")
    operator fun get(id: Long): LoginInfo?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun create(value: LoginInfo): Long

    /**
     * Returns how many rows changed, so a value whose id is not stored gives 0.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(value: LoginInfo): Int

    @Query("DELETE FROM LoginInfo WHERE `id`=:id")
    fun delete(id: Long)

    @Query("DELETE FROM LoginInfo")
    fun deleteAll(): Int
}
