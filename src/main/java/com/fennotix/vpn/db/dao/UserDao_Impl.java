/*
 * Stores and reads UserInfo records in a SQLite table through Room. The RoomDatabase passed to the
 * constructor is shared by one insert, one update, two deletes and four reads. The constructor
 * only builds the statement adapters, and their SQL is compiled when first used and then reused
 * across calls. Each write runs in its own transaction, which commits only if the statement
 * returns without throwing. Each read runs a query, copies cursor rows into new UserInfo objects
 * or a single value, then closes the cursor and releases the query in a finally block.
 */
package com.fennotix.vpn.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fennotix.vpn.db.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class UserDao_Impl implements UserDao {
  /**
   * Database that every adapter and query in this class runs against; each write brackets its
   * statement with beginTransaction and endTransaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter used by create; its bind must fill the 14 columns in exactly the order of its
   * query's column list.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserInfo;

  /**
   * Update adapter used by update; it finds the row by the object's id and overwrites all 14
   * columns.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserInfo;

  /**
   * Shared DELETE-by-id statement for delete; every acquire is paired with a release so the
   * compiled statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Shared statement for deleteAll, acquired and released around each call in the same way as the
   * delete-by-id statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter builds its statement from createQuery and calls bind once per entity before
    // running it.
    this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) lets SQLite assign the id when it is 0
        return "INSERT OR ABORT INTO `UserInfo` (`id`,`userId`,`name`,`pwd`,`expireTime`,`lastLoginTime`,`lastExitTime`,`userToken`,`packageId`,`mealName`,`kcpUpdateTime`,`usercontrol`,`showAutoButton`,`autoKcpStart`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // Positions follow the column order in createQuery: 1 id, 2 userId, 3 name, and so on up
        // to 14 autoKcpStart; changing the order on one side only would store values in the wrong
        // columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        // Nullable string fields are bound as SQL NULL rather than passed to bindString, while
        // primitive fields are always bound as integers.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getPwd() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPwd());
        }
        stmt.bindLong(5, value.getExpireTime());
        stmt.bindLong(6, value.getLastLoginTime());
        stmt.bindLong(7, value.getLastExitTime());
        if (value.getUserToken() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserToken());
        }
        stmt.bindLong(9, value.getPackageId());
        if (value.getMealName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMealName());
        }
        stmt.bindLong(11, value.getKcpUpdateTime());
        if (value.getUsercontrol() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUsercontrol());
        }
        stmt.bindLong(13, value.getShowAutoButton());
        stmt.bindLong(14, value.getAutoKcpStart());
      }
    };
    this.__updateAdapterOfUserInfo = new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // The id is both set and matched, so this statement cannot change a row's id: an object
        // with id 4 yields SET `id` = 4 ... WHERE `id` = 4, and if no row has id 4 nothing changes
        // and handle yields 0.
        return "UPDATE OR ABORT `UserInfo` SET `id` = ?,`userId` = ?,`name` = ?,`pwd` = ?,`expireTime` = ?,`lastLoginTime` = ?,`lastExitTime` = ?,`userToken` = ?,`packageId` = ?,`mealName` = ?,`kcpUpdateTime` = ?,`usercontrol` = ?,`showAutoButton` = ?,`autoKcpStart` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // Positions 1 to 14 repeat the insert's binding exactly; the parameter for the WHERE
        // clause follows them.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getPwd() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPwd());
        }
        stmt.bindLong(5, value.getExpireTime());
        stmt.bindLong(6, value.getLastLoginTime());
        stmt.bindLong(7, value.getLastExitTime());
        if (value.getUserToken() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserToken());
        }
        stmt.bindLong(9, value.getPackageId());
        if (value.getMealName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMealName());
        }
        stmt.bindLong(11, value.getKcpUpdateTime());
        if (value.getUsercontrol() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUsercontrol());
        }
        stmt.bindLong(13, value.getShowAutoButton());
        stmt.bindLong(14, value.getAutoKcpStart());
        // WHERE `id` = ?
        stmt.bindLong(15, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The table name is written in lower case, and SQLite matches table names without regard
        // to case, so this targets the same table as the adapters.
        final String _query = "DELETE FROM userinfo WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM userinfo";
        return _query;
      }
    };
  }

  @Override
  public long create(final UserInfo userInfo) {
    // Room throws here if the call is made inside a coroutine-based transaction, because the
    // blocking calls below must not run there; the other methods start with the same check.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // INSERT OR ABORT is not caught here, so a constraint failure throws out of create, and the
      // finally block rolls the transaction back.
      long _result = __insertionAdapterOfUserInfo.insertAndReturnId(userInfo);
      // Reached only after the insert returns, so endTransaction commits; any exception skips this
      // line and the work is rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final UserInfo userInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows the UPDATE changed: 1 when a row with the object's id
      // exists, 0 when none does.
      _total +=__updateAdapterOfUserInfo.handle(userInfo);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction opens; the result is the number of rows removed, 0
    // when no row has that id.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Runs in finally after endTransaction, so the shared statement is given back even when the
      // delete throws and later calls can reuse it.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns how many rows were removed, 0 on an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<UserInfo> getUserList() {
    final String _sql = "select `UserInfo`.`id` AS `id`, `UserInfo`.`userId` AS `userId`, `UserInfo`.`name` AS `name`, `UserInfo`.`pwd` AS `pwd`, `UserInfo`.`expireTime` AS `expireTime`, `UserInfo`.`lastLoginTime` AS `lastLoginTime`, `UserInfo`.`lastExitTime` AS `lastExitTime`, `UserInfo`.`userToken` AS `userToken`, `UserInfo`.`packageId` AS `packageId`, `UserInfo`.`mealName` AS `mealName`, `UserInfo`.`kcpUpdateTime` AS `kcpUpdateTime`, `UserInfo`.`usercontrol` AS `usercontrol`, `UserInfo`.`showAutoButton` AS `showAutoButton`, `UserInfo`.`autoKcpStart` AS `autoKcpStart` from userinfo";
    // No arguments, so the query is taken from Room's pool with 0 bind slots; it must go back to
    // the pool, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by alias before the loop; a column missing from the
      // result throws IllegalArgumentException instead of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
      final int _cursorIndexOfLastLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLoginTime");
      final int _cursorIndexOfLastExitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastExitTime");
      final int _cursorIndexOfUserToken = CursorUtil.getColumnIndexOrThrow(_cursor, "userToken");
      final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
      final int _cursorIndexOfMealName = CursorUtil.getColumnIndexOrThrow(_cursor, "mealName");
      final int _cursorIndexOfKcpUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "kcpUpdateTime");
      final int _cursorIndexOfUsercontrol = CursorUtil.getColumnIndexOrThrow(_cursor, "usercontrol");
      final int _cursorIndexOfShowAutoButton = CursorUtil.getColumnIndexOrThrow(_cursor, "showAutoButton");
      final int _cursorIndexOfAutoKcpStart = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKcpStart");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserInfo _item;
        _item = new UserInfo();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpPwd;
        _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
        _item.setPwd(_tmpPwd);
        final long _tmpExpireTime;
        _tmpExpireTime = _cursor.getLong(_cursorIndexOfExpireTime);
        _item.setExpireTime(_tmpExpireTime);
        final long _tmpLastLoginTime;
        _tmpLastLoginTime = _cursor.getLong(_cursorIndexOfLastLoginTime);
        _item.setLastLoginTime(_tmpLastLoginTime);
        final long _tmpLastExitTime;
        _tmpLastExitTime = _cursor.getLong(_cursorIndexOfLastExitTime);
        _item.setLastExitTime(_tmpLastExitTime);
        final String _tmpUserToken;
        _tmpUserToken = _cursor.getString(_cursorIndexOfUserToken);
        _item.setUserToken(_tmpUserToken);
        final int _tmpPackageId;
        // packageId, showAutoButton and autoKcpStart are read with getInt to match their int
        // setters, while id and the time fields use getLong.
        _tmpPackageId = _cursor.getInt(_cursorIndexOfPackageId);
        _item.setPackageId(_tmpPackageId);
        final String _tmpMealName;
        _tmpMealName = _cursor.getString(_cursorIndexOfMealName);
        _item.setMealName(_tmpMealName);
        final long _tmpKcpUpdateTime;
        _tmpKcpUpdateTime = _cursor.getLong(_cursorIndexOfKcpUpdateTime);
        _item.setKcpUpdateTime(_tmpKcpUpdateTime);
        final String _tmpUsercontrol;
        _tmpUsercontrol = _cursor.getString(_cursorIndexOfUsercontrol);
        _item.setUsercontrol(_tmpUsercontrol);
        final int _tmpShowAutoButton;
        _tmpShowAutoButton = _cursor.getInt(_cursorIndexOfShowAutoButton);
        _item.setShowAutoButton(_tmpShowAutoButton);
        final int _tmpAutoKcpStart;
        _tmpAutoKcpStart = _cursor.getInt(_cursorIndexOfAutoKcpStart);
        _item.setAutoKcpStart(_tmpAutoKcpStart);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object returns to the pool, on both the normal and
      // the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserInfo get(final long id) {
    // LIMIT 1 together with moveToFirst means at most the first matching row is mapped.
    final String _sql = "select `UserInfo`.`id` AS `id`, `UserInfo`.`userId` AS `userId`, `UserInfo`.`name` AS `name`, `UserInfo`.`pwd` AS `pwd`, `UserInfo`.`expireTime` AS `expireTime`, `UserInfo`.`lastLoginTime` AS `lastLoginTime`, `UserInfo`.`lastExitTime` AS `lastExitTime`, `UserInfo`.`userToken` AS `userToken`, `UserInfo`.`packageId` AS `packageId`, `UserInfo`.`mealName` AS `mealName`, `UserInfo`.`kcpUpdateTime` AS `kcpUpdateTime`, `UserInfo`.`usercontrol` AS `usercontrol`, `UserInfo`.`showAutoButton` AS `showAutoButton`, `UserInfo`.`autoKcpStart` AS `autoKcpStart` from userinfo where id  = ?  LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id fills the single bind slot reserved by acquire(_sql, 1).
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
      final int _cursorIndexOfLastLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLoginTime");
      final int _cursorIndexOfLastExitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastExitTime");
      final int _cursorIndexOfUserToken = CursorUtil.getColumnIndexOrThrow(_cursor, "userToken");
      final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
      final int _cursorIndexOfMealName = CursorUtil.getColumnIndexOrThrow(_cursor, "mealName");
      final int _cursorIndexOfKcpUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "kcpUpdateTime");
      final int _cursorIndexOfUsercontrol = CursorUtil.getColumnIndexOrThrow(_cursor, "usercontrol");
      final int _cursorIndexOfShowAutoButton = CursorUtil.getColumnIndexOrThrow(_cursor, "showAutoButton");
      final int _cursorIndexOfAutoKcpStart = CursorUtil.getColumnIndexOrThrow(_cursor, "autoKcpStart");
      final UserInfo _result;
      // When no row has this id the method returns null, so callers must check the result.
      if (_cursor.moveToFirst()) {
        _result = new UserInfo();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpPwd;
        _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
        _result.setPwd(_tmpPwd);
        final long _tmpExpireTime;
        _tmpExpireTime = _cursor.getLong(_cursorIndexOfExpireTime);
        _result.setExpireTime(_tmpExpireTime);
        final long _tmpLastLoginTime;
        _tmpLastLoginTime = _cursor.getLong(_cursorIndexOfLastLoginTime);
        _result.setLastLoginTime(_tmpLastLoginTime);
        final long _tmpLastExitTime;
        _tmpLastExitTime = _cursor.getLong(_cursorIndexOfLastExitTime);
        _result.setLastExitTime(_tmpLastExitTime);
        final String _tmpUserToken;
        _tmpUserToken = _cursor.getString(_cursorIndexOfUserToken);
        _result.setUserToken(_tmpUserToken);
        final int _tmpPackageId;
        _tmpPackageId = _cursor.getInt(_cursorIndexOfPackageId);
        _result.setPackageId(_tmpPackageId);
        final String _tmpMealName;
        _tmpMealName = _cursor.getString(_cursorIndexOfMealName);
        _result.setMealName(_tmpMealName);
        final long _tmpKcpUpdateTime;
        _tmpKcpUpdateTime = _cursor.getLong(_cursorIndexOfKcpUpdateTime);
        _result.setKcpUpdateTime(_tmpKcpUpdateTime);
        final String _tmpUsercontrol;
        _tmpUsercontrol = _cursor.getString(_cursorIndexOfUsercontrol);
        _result.setUsercontrol(_tmpUsercontrol);
        final int _tmpShowAutoButton;
        _tmpShowAutoButton = _cursor.getInt(_cursorIndexOfShowAutoButton);
        _result.setShowAutoButton(_tmpShowAutoButton);
        final int _tmpAutoKcpStart;
        _tmpAutoKcpStart = _cursor.getInt(_cursorIndexOfAutoKcpStart);
        _result.setAutoKcpStart(_tmpAutoKcpStart);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long nextOrder() {
    final String _sql = "select max(id) from userinfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // max over a table always yields exactly one row, even when the table is empty, and then
      // that row holds NULL; the else branch runs only if the cursor has no rows. With stored ids
      // 1, 2 and 5, the result is 5.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean isNotEmpty() {
    // The query yields one row holding 1 if the table has any row and no row otherwise, so true
    // means at least one record and false means empty.
    final String _sql = "SELECT 1 FROM userinfo LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        // The selected constant is 1, so the != 0 test holds whenever a row came back.
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
