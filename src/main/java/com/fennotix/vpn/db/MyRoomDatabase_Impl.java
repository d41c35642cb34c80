/*
 * Implements the app's Room database: it creates and drops five tables and opens them through a
 * RoomOpenHelper that compares a stored identity string with IDENTITY_HASH. It also registers
 * those tables with an invalidation tracker, so observers are told of writes. DAO implementations
 * are built lazily, once per database instance, and each receives this database, so their queries
 * and transactions share its open helper. clearAllTables and the DAOs both rely on the helper that
 * createOpenHelper returns during Room's setup.
 */
package com.fennotix.vpn.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.fennotix.vpn.db.bean.KeyValuePair;
import com.fennotix.vpn.db.bean.KeyValuePair_Dao_Impl;
import com.fennotix.vpn.db.dao.ProfileDao;
import com.fennotix.vpn.db.dao.ProfileDao_Impl;
import com.fennotix.vpn.db.dao.UserDao;
import com.fennotix.vpn.db.dao.UserDao_Impl;
import com.fennotix.vpn.db.dao.UserKcpInfoDao;
import com.fennotix.vpn.db.dao.UserKcpInfoDao_Impl;
import com.fennotix.vpn.db.dao.UserOrderDao;
import com.fennotix.vpn.db.dao.UserOrderDao_Impl;

import java.util.HashMap;

/**
 * Room database for the five tables of MyRoomDatabase, schema version 2.
 */
@SuppressWarnings("unchecked")
public final class MyRoomDatabase_Impl extends MyRoomDatabase {
  /**
   * This value is written into room_master_table on creation and given to RoomOpenHelper as the
   * expected identity. A database that stores a different value at the same version fails to open
   * with an IllegalStateException.
   */
  private static final String IDENTITY_HASH = "fennotix-vpn-db-v2";

  /**
   * Each DAO field is volatile so that the double-checked creation below publishes a fully built
   * instance to other threads.
   */
  private volatile ProfileDao _profileDao;

  private volatile KeyValuePair.Dao _keyValuePairDao;

  private volatile UserDao _userDao;

  private volatile UserKcpInfoDao _userKcpInfoDao;

  private volatile UserOrderDao _userOrderDao;

  @NonNull
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // 2 is the schema version, which RoomOpenHelper compares with the on-disk version to choose
    // between creating, migrating and plainly opening.
    final RoomOpenHelper.Delegate _delegate = new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
        // Only name and pwd may hold null in this table; every other column is NOT NULL, so
        // inserts must supply a value for each of them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `name` TEXT, `pwd` TEXT, `expireTime` INTEGER NOT NULL, `lastLoginTime` INTEGER NOT NULL, `lastExitTime` INTEGER NOT NULL, `userToken` TEXT NOT NULL, `packageId` INTEGER NOT NULL, `mealName` TEXT NOT NULL, `kcpUpdateTime` INTEGER NOT NULL, `usercontrol` TEXT NOT NULL, `showAutoButton` INTEGER NOT NULL, `autoKcpStart` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `kcpservice` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `address` TEXT NOT NULL, `port` INTEGER NOT NULL, `account` TEXT NOT NULL, `password` TEXT NOT NULL, `dns` TEXT NOT NULL, `udpIp` TEXT NOT NULL, `udpPort` INTEGER NOT NULL, `udpswitch` INTEGER NOT NULL, `ipLan` INTEGER NOT NULL, `user_id` INTEGER NOT NULL)");
        // KeyValuePair is keyed on its text key, so inserting an existing key conflicts unless the
        // DAO's insert replaces the row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `KeyValuePair` (`key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserOrderInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_name` TEXT, `userToken` TEXT NOT NULL, `payType` TEXT NOT NULL, `opendId` TEXT NOT NULL, `payState` INTEGER NOT NULL, `userId` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserKcpVpnInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userName` TEXT NOT NULL, `token` TEXT NOT NULL, `serverId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `runingTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `isUpdate` INTEGER NOT NULL)");
        // room_master_table keeps one row with id 42 holding the identity hash, and INSERT OR
        // REPLACE overwrites that row instead of adding a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
        // Drops the five app tables but leaves room_master_table in place.
        _db.execSQL("DROP TABLE IF EXISTS `UserInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `kcpservice`");
        _db.execSQL("DROP TABLE IF EXISTS `KeyValuePair`");
        _db.execSQL("DROP TABLE IF EXISTS `UserOrderInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `UserKcpVpnInfo`");
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase _db) {
        // Keeps the opened handle so the base class can run queries and transactions on it.
        mDatabase = _db;
        // Starts change tracking for the five tables once the database is open.
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
      }

      @NonNull
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    };
    // The identity hash is given twice, as the current and the legacy value, so either form stored
    // on disk matches.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(new RoomOpenHelper(configuration, _delegate, IDENTITY_HASH, IDENTITY_HASH))
        .build();
    // Opens the file through whichever SQLite helper factory the configuration carries.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @NonNull
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The two empty maps mean there are no shadow tables and no views; the listed names are the
    // tables whose writes notify observers.
    return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "UserInfo", "kcpservice", "KeyValuePair", "UserOrderInfo", "UserKcpVpnInfo");
  }

  @Override
  public void clearAllTables() {
    // Gets a writable handle before the transaction begins, which opens the database if it is not
    // open yet.
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      // Running the deletes in one transaction means either all five tables are emptied together
      // or, if a statement throws, none are.
      beginTransaction();
      _db.execSQL("DELETE FROM `UserInfo`");
      _db.execSQL("DELETE FROM `kcpservice`");
      _db.execSQL("DELETE FROM `KeyValuePair`");
      _db.execSQL("DELETE FROM `UserOrderInfo`");
      _db.execSQL("DELETE FROM `UserKcpVpnInfo`");
      setTransactionSuccessful();
    } finally {
      // Runs even on failure; without setTransactionSuccessful having been reached, the deletes
      // roll back.
      endTransaction();
    }
  }

  @Override
  public ProfileDao kcpServiceDao() {
    // Double-checked locking: the unsynchronized check skips the lock once the DAO exists, and the
    // second check inside the lock stops two threads from each building one.
    if (_profileDao == null) {
      synchronized (this) {
        if (_profileDao == null) _profileDao = new ProfileDao_Impl(this);
      }
    }
    return _profileDao;
  }

  @Override
  public KeyValuePair.Dao keyValueDao() {
    // Created once on first use, in the same way as in kcpServiceDao.
    if (_keyValuePairDao == null) {
      synchronized (this) {
        if (_keyValuePairDao == null) _keyValuePairDao = new KeyValuePair_Dao_Impl(this);
      }
    }
    return _keyValuePairDao;
  }

  @Override
  public UserDao userInfoDao() {
    // Same lazy, locked creation, so every caller receives one shared UserDao_Impl.
    if (_userDao == null) {
      synchronized (this) {
        if (_userDao == null) _userDao = new UserDao_Impl(this);
      }
    }
    return _userDao;
  }

  @Override
  public UserKcpInfoDao userKcpInfoDao() {
    // Same pattern again, with the lock held on this database object.
    if (_userKcpInfoDao == null) {
      synchronized (this) {
        if (_userKcpInfoDao == null) _userKcpInfoDao = new UserKcpInfoDao_Impl(this);
      }
    }
    return _userKcpInfoDao;
  }

  @Override
  public UserOrderDao userOrderDao() {
    // The last DAO follows the same pattern; each DAO takes this database so its queries run
    // through the shared open helper.
    if (_userOrderDao == null) {
      synchronized (this) {
        if (_userOrderDao == null) _userOrderDao = new UserOrderDao_Impl(this);
      }
    }
    return _userOrderDao;
  }
}
