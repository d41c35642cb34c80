/*
 * Stores and reads UserKcpVpnInfo records through Room. The constructor prepares an insert
 * adapter, a delete-by-id adapter and an update-by-id adapter, and each write method wraps its
 * work in its own transaction. Insert turns a constraint failure into a result instead of an
 * exception, the deletes accept one record or a list, and findNoUpdateData reads back every row
 * whose isUpdate flag is 0. The boolean isUpdate is written as 1 or 0 and read back as nonzero
 * meaning true, so the write side and the read side must stay in step.
 */
package com.fennotix.vpn.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fennotix.vpn.db.bean.UserKcpVpnInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class UserKcpInfoDao_Impl implements UserKcpInfoDao {
  /**
   * Shared by every adapter and query in this class; transactions are opened and closed on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUserKcpVpnInfo;

  /**
   * Matches rows by id only; every other field of the passed object is ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUserKcpVpnInfo;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserKcpVpnInfo;

  public UserKcpInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // As with UserInfo, an id of 0 is turned into NULL so SQLite assigns it. A duplicate nonzero
    // id aborts the statement, and insert returns -1.
    this.__insertionAdapterOfUserKcpVpnInfo = new EntityInsertionAdapter<UserKcpVpnInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) lets SQLite assign the id when it is 0
        return "INSERT OR ABORT INTO `UserKcpVpnInfo` (`id`,`userName`,`token`,`serverId`,`startTime`,`runingTime`,`endTime`,`isUpdate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserKcpVpnInfo value) {
        // Positions must follow the column list: id, userName, token, serverId, startTime,
        // runingTime, endTime, isUpdate.
        stmt.bindLong(1, value.getId());
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getToken());
        }
        if (value.getServerId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServerId());
        }
        stmt.bindLong(5, value.getStartTime());
        stmt.bindLong(6, value.getRuningTime());
        stmt.bindLong(7, value.getEndTime());
        final int _tmp;
        // Stores true as 1 and false as 0; findNoUpdateData selects rows where the stored value is
        // 0.
        _tmp = value.isUpdate() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    this.__deletionAdapterOfUserKcpVpnInfo = new EntityDeletionOrUpdateAdapter<UserKcpVpnInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UserKcpVpnInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserKcpVpnInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfUserKcpVpnInfo = new EntityDeletionOrUpdateAdapter<UserKcpVpnInfo>(__db) {
      @Override
      public String createQuery() {
        // SET and WHERE take the same id, so an object with id 8 rewrites row 8 in place; if no
        // row 8 exists, handle returns 0.
        return "UPDATE OR ABORT `UserKcpVpnInfo` SET `id` = ?,`userName` = ?,`token` = ?,`serverId` = ?,`startTime` = ?,`runingTime` = ?,`endTime` = ?,`isUpdate` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserKcpVpnInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getToken());
        }
        if (value.getServerId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServerId());
        }
        stmt.bindLong(5, value.getStartTime());
        stmt.bindLong(6, value.getRuningTime());
        stmt.bindLong(7, value.getEndTime());
        final int _tmp;
        _tmp = value.isUpdate() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        // WHERE `id` = ?
        stmt.bindLong(9, value.getId());
      }
    };
  }

  @Override
  public long insert(final UserKcpVpnInfo info) {
    // Returns the row id assigned to the new row, or -1 when the row conflicts (IGNORE).
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result;
      try {
        _result = __insertionAdapterOfUserKcpVpnInfo.insertAndReturnId(info);
      } catch (SQLiteConstraintException e) {
        // Only constraint failures are caught; any other exception still leaves the method and the
        // transaction rolls back.
        _result = -1;
      }
      // Still marked successful after the catch, since OR ABORT has already undone the failed
      // statement's own change.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDta(final UserKcpVpnInfo info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so deleting a record whose id is absent
      // goes unnoticed.
      __deletionAdapterOfUserKcpVpnInfo.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDataList(final List<UserKcpVpnInfo> info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All deletions share one transaction: if one throws, none from the list commit; an empty
      // list commits with no change.
      __deletionAdapterOfUserKcpVpnInfo.handleMultiple(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final UserKcpVpnInfo info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // Returns rows changed: 1 when the id exists, 0 otherwise.
      _total +=__updateAdapterOfUserKcpVpnInfo.handle(info);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<UserKcpVpnInfo> findNoUpdateData() {
    // Rows whose flag is already nonzero are left out; there is no ORDER BY, so row order in the
    // result is not guaranteed.
    final String _sql = "select `UserKcpVpnInfo`.`id` AS `id`, `UserKcpVpnInfo`.`userName` AS `userName`, `UserKcpVpnInfo`.`token` AS `token`, `UserKcpVpnInfo`.`serverId` AS `serverId`, `UserKcpVpnInfo`.`startTime` AS `startTime`, `UserKcpVpnInfo`.`runingTime` AS `runingTime`, `UserKcpVpnInfo`.`endTime` AS `endTime`, `UserKcpVpnInfo`.`isUpdate` AS `isUpdate` from userkcpvpninfo where isUpdate = 0 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfRuningTime = CursorUtil.getColumnIndexOrThrow(_cursor, "runingTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfIsUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpdate");
      // Presized to the row count; the list is empty, not null, when no row has the flag at 0.
      final List<UserKcpVpnInfo> _result = new ArrayList<UserKcpVpnInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserKcpVpnInfo _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final String _tmpServerId;
        _tmpServerId = _cursor.getString(_cursorIndexOfServerId);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpRuningTime;
        _tmpRuningTime = _cursor.getLong(_cursorIndexOfRuningTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final boolean _tmpIsUpdate;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUpdate);
        // Any nonzero stored value reads as true, which reverses the 1-or-0 binding used on insert
        // and update.
        _tmpIsUpdate = _tmp != 0;
        // Values pass through the all-field constructor, so the argument order must match its
        // parameters; the three String arguments could be swapped and still compile.
        _item = new UserKcpVpnInfo(_tmpId,_tmpUserName,_tmpToken,_tmpServerId,_tmpStartTime,_tmpRuningTime,_tmpEndTime,_tmpIsUpdate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
