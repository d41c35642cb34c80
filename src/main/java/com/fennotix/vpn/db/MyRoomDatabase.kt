/*
 * Defines a Room database of five entity tables, encrypted through a SafeRoom helper factory.
 * Companion functions hand out its DAOs, and all of them share one lazily built instance. The
 * first DAO request opens the database, so the context from Utils must be available by then. Query
 * work is dispatched through CoroutineExecutor.
 */
package com.fennotix.vpn.db

import android.text.SpannableStringBuilder
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.commonsware.cwac.saferoom.SafeHelperFactory
import com.fennotix.vpn.comon.Const
import com.fennotix.vpn.db.bean.KeyValuePair
import com.fennotix.vpn.db.bean.KcpProfile
import com.fennotix.vpn.db.bean.UserInfo
import com.fennotix.vpn.db.bean.UserKcpVpnInfo
import com.fennotix.vpn.db.bean.UserOrderInfo
import com.fennotix.vpn.db.dao.ProfileDao
import com.fennotix.vpn.db.dao.UserDao
import com.fennotix.vpn.db.dao.UserKcpInfoDao
import com.fennotix.vpn.db.dao.UserOrderDao
import com.fennotix.vpn.utils.Utils
import com.fennotix.vpn.vpn.System
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * At version 2 with destructive fallback, a file holding another schema version with no migration
 * is wiped and recreated, not upgraded.
 */
@Database(entities = [UserInfo::class, KcpProfile::class, KeyValuePair::class, UserOrderInfo::class,UserKcpVpnInfo::class], version =2,exportSchema = false)
abstract class MyRoomDatabase : RoomDatabase() {

    abstract fun kcpServiceDao(): ProfileDao
    abstract fun keyValueDao(): KeyValuePair.Dao
    abstract fun userInfoDao():  UserDao
    abstract fun userKcpInfoDao(): UserKcpInfoDao
    abstract fun userOrderDao(): UserOrderDao


    companion object {
        private const val NUMBER_OF_THREADS = 4
        /**
         * Four fixed threads, created once when the companion loads and shared by every caller
         * that submits writes here.
         */
        val databaseWriteExecutor: ExecutorService = Executors.newFixedThreadPool(NUMBER_OF_THREADS)

        // SQLCipher-encrypted database, keyed with the MD5 value from System
        private val instance: MyRoomDatabase by lazy {
            val factory = SafeHelperFactory.fromUser(SpannableStringBuilder(System.getMD5()));
            // allowMainThreadQueries lets DAO calls block the UI thread; multi-instance
            // invalidation lets instances in other processes that open the same file name see
            // table changes.
            Room.databaseBuilder(
                Utils.getContext(),
                MyRoomDatabase::class.java,
                Const.DB_PUBLIC
            ).allowMainThreadQueries().openHelperFactory(factory).enableMultiInstanceInvalidation()
                .fallbackToDestructiveMigration()
                .setQueryExecutor(CoroutineExecutor)
                .build()
        }
        /**
         * Every getter reads instance, so whichever is called first triggers the database build.
         */
        fun getUserInfoDao():UserDao{
            return instance.userInfoDao()
        }

        fun getServicesDao(): ProfileDao{
            return instance.kcpServiceDao()
        }

        fun getKeyValuePairDao():KeyValuePair.Dao{
            return instance.keyValueDao()
        }

        fun getUserOrderDao():UserOrderDao{
            return instance.userOrderDao()
        }

        fun getUserKcpInfoDao():UserKcpInfoDao{
            return instance.userKcpInfoDao()
        }

    }
}
