/*
 * Implements UserOrderDao over a RoomDatabase. create inserts or replaces one row and returns its
 * row id. Two reusable DELETE statements remove rows by user_name or all rows, and two queries
 * test for or load a row by user_name. Each method asserts it is not inside a suspending
 * transaction. Writes commit only when setTransactionSuccessful runs before endTransaction, and
 * statements, cursors and queries are released in finally blocks.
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

import com.fennotix.vpn.db.bean.UserOrderInfo;

/**
 * Room data access for the UserOrderInfo table, whose rows are looked up by user name.
 */
@SuppressWarnings("unchecked")
public final class UserOrderDao_Impl implements UserOrderDao {
  private final RoomDatabase __db;

  /**
   * Inserts with INSERT OR REPLACE; id 0 becomes NULL via nullif(?, 0) so the database picks the
   * id, and a nonzero existing id replaces that row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserOrderInfo;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserOrderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserOrderInfo = new EntityInsertionAdapter<UserOrderInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `UserOrderInfo` (`id`,`user_name`,`userToken`,`payType`,`opendId`,`payState`,`userId`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserOrderInfo value) {
        stmt.bindLong(1, value.getId());
        // Only the name may be bound as NULL; a row stored with a NULL user_name never matches the
        // `user_name`=? lookups below, since NULL equals nothing in SQL.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindString(3, value.getUserToken());
        stmt.bindString(4, value.getPayType());
        stmt.bindString(5, value.getOpendId());
        // Written as 1 or 0 and read back as true for any nonzero value.
        stmt.bindLong(6, value.getPayState() ? 1 : 0);
        stmt.bindLong(7, value.getUserId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM UserOrderInfo WHERE `user_name`=?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM UserOrderInfo";
      }
    };
  }

  @Override
  public long create(final UserOrderInfo value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the written row, e.g. the newly assigned id when value's id is 0.
      long _result = __insertionAdapterOfUserOrderInfo.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final String name) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // Removes every row whose user_name equals name and returns how many went, 0 if none.
    _stmt.bindString(1, name);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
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
  public boolean isNotEmpty(final String name) {
    // True as soon as one row carries this name.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT EXISTS (SELECT 1 FROM UserOrderInfo WHERE `user_name`=?)", 1);
    _statement.bindString(1, name);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserOrderInfo getUserOrderInfo(final String name) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM UserOrderInfo WHERE `user_name`=?", 1);
    _statement.bindString(1, name);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Returns null when no row matches; with several matching rows the first one the query
      // yields wins, as there is no ORDER BY.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      // Columns are looked up by name, throwing if absent, and passed in UserOrderInfo constructor
      // order.
      return new UserOrderInfo(
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "user_name")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "userToken")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "payType")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "opendId")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "payState")) != 0,
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "userId")));
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
