/*
 * Implements ProfileDao over a RoomDatabase. Writes go through one INSERT OR REPLACE adapter and
 * three reusable DELETE statements. Reads build pooled RoomSQLiteQuery objects and map each cursor
 * row through the private converter. Every method first asserts it is not inside a suspending
 * transaction. Writes run between beginTransaction and endTransaction, so an exception skips
 * setTransactionSuccessful and the change rolls back. Delete statements are acquired before the
 * transaction and released after it ends, and reads close their cursor and release their query in
 * finally, even when mapping throws.
 */
package com.fennotix.vpn.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fennotix.vpn.db.bean.KcpProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for the kcpservice table. The table has no order column, so the order is id.
 */
@SuppressWarnings("unchecked")
public final class ProfileDao_Impl implements ProfileDao {
  private final RoomDatabase __db;

  /**
   * Writes with INSERT OR REPLACE: an id of 0 is sent as NULL through nullif(?, 0), so the
   * database chooses the id, while a nonzero id that already exists replaces that row; for example
   * id 0 adds a row and id 5 overwrites row 5.
   */
  private final EntityInsertionAdapter __insertionAdapterOfKcpProfile;

  private final SharedSQLiteStatement __preparedStmtOfDeleteForUser;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKcpProfile = new EntityInsertionAdapter<KcpProfile>(__db) {
      @Override
      public String createQuery() {
        // Placeholder positions 1 to 12 follow this column list, and bind below must fill them in
        // the same order.
        return "INSERT OR REPLACE INTO `kcpservice` (`id`,`name`,`address`,`port`,`account`,`password`,`dns`,`udpIp`,`udpPort`,`udpswitch`,`ipLan`,`user_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KcpProfile value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getName());
        stmt.bindString(3, value.getAddress());
        stmt.bindLong(4, value.getPort());
        stmt.bindString(5, value.getAccount());
        stmt.bindString(6, value.getPassword());
        stmt.bindString(7, value.getDns());
        stmt.bindString(8, value.getUdpIp());
        stmt.bindLong(9, value.getUdpPort());
        stmt.bindLong(10, value.getUdpswitch());
        // The boolean is stored as 1 or 0.
        stmt.bindLong(11, value.getIpLan() ? 1 : 0);
        stmt.bindLong(12, value.getUserId());
      }
    };
    // Each SharedSQLiteStatement reuses one compiled statement across calls while it is free,
    // handed out by acquire and given back by release.
    this.__preparedStmtOfDeleteForUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM kcpservice WHERE `user_id`=?";
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM kcpservice WHERE `id`=?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM kcpservice";
      }
    };
  }

  @Override
  public void insertNewKcpService(final KcpProfile value) {
    // Throws before any work if the current thread holds a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
      // the row back.
      __insertionAdapterOfKcpProfile.insert(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addList(final List<KcpProfile> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in one transaction, so one failing row rolls back the whole list; an empty
      // list commits nothing.
      __insertionAdapterOfKcpProfile.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteForUser(final int user_id) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction, so the
    // statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForUser.acquire();
    _stmt.bindLong(1, user_id);
    __db.beginTransaction();
    try {
      // Number of rows removed, 0 when the user has no profiles.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteForUser.release(_stmt);
    }
  }

  @Override
  public void delete(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      // The affected-row count is dropped, so an id with no row passes silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<KcpProfile> getListForUserId(final int user_id) {
    // Sorted by id, so profiles stored with ids 7, 3 and 5 come back as 3, 5, 7; an unknown user
    // yields an empty list, not null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM kcpservice WHERE `user_id`=? order by `id`", 1);
    _statement.bindLong(1, user_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Sized from the row count so the list does not grow while filling.
      final List<KcpProfile> _result = new ArrayList<KcpProfile>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comFennotixVpnDbBeanKcpProfile(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public KcpProfile get(final long id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM kcpservice WHERE `id`=?", 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Returns null when no row has this id.
      return _cursor.moveToFirst() ? __entityCursorConverter_comFennotixVpnDbBeanKcpProfile(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long nextOrder() {
    // Returns the largest stored id, e.g. 7 for ids 3, 5 and 7; the 0 branch applies only when the
    // cursor has no row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT MAX(`id`) FROM kcpservice", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean isNotEmpty() {
    // EXISTS stops at the first row found and yields 1 or 0, without counting the table.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT EXISTS (SELECT 1 FROM kcpservice)", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up each column by name and throws if one is missing; arguments must stay in the order of
   * KcpProfile's constructor, and ipLan becomes true for any nonzero value.
   */
  private KcpProfile __entityCursorConverter_comFennotixVpnDbBeanKcpProfile(Cursor cursor) {
    return new KcpProfile(
        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "name")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "address")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "port")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "account")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "password")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "dns")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "udpIp")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "udpPort")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "udpswitch")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "ipLan")) != 0,
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "user_id")));
  }
}
