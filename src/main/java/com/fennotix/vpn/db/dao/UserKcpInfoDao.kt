/*
 * Room access to UserKcpVpnInfo rows: a full-table read, an insert and an update that skip
 * conflicting rows, and deletes that match the passed entities by primary key.
 */
package com.fennotix.vpn.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.fennotix.vpn.db.bean.UserKcpVpnInfo

@Dao
interface UserKcpInfoDao {
    /**
     * The query has no filter, so every row in the table is returned.
     */
    @Query(value = "SELECT * FROM UserKcpVpnInfo")
    fun findNoUpdateData(): List<UserKcpVpnInfo>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(value: UserKcpVpnInfo): Long

    @Update(onConflict = OnConflictStrategy.IGNORE)
    fun update(value: UserKcpVpnInfo): Int

    @Delete
    fun deleteDta(value: UserKcpVpnInfo)

    @Delete
    fun deleteDataList(list: List<UserKcpVpnInfo>)
}
