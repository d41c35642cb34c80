/*
 * Room access to the UserInfo table; unlike the login and profile DAOs, create and update use
 * IGNORE, so a conflicting row is kept as stored, and create then returns -1 instead of a row id.
 */
package com.fennotix.vpn.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.fennotix.vpn.db.bean.UserInfo

/**
 * Describe: 所有用户
 */
@Dao
interface UserDao {
    @Query(value = "SELECT * FROM UserInfo")
    fun getUserList(): List<UserInfo>

    @Query("SELECT MAX(`order`) FROM UserInfo")
    fun nextOrder(): Long

    @Query("SELECT EXISTS (SELECT 1 FROM UserInfo)")
    fun isNotEmpty(): Boolean

    @Query("SELECT * FROM UserInfo WHERE `id`=:id")
    operator fun get(id: Long): UserInfo?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun create(value: UserInfo): Long

    /**
     * A conflicting update is skipped, and the returned count shows how many rows actually
     * changed.
     */
    @Update(onConflict = OnConflictStrategy.IGNORE)
    fun update(value: UserInfo): Int

    @Query("DELETE FROM UserInfo WHERE `id`=:id")
    fun delete(id: Long): Int

    @Query("DELETE FROM UserInfo")
    fun deleteAll(): Int
}
