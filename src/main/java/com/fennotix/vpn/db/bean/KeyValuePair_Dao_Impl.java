package com.fennotix.vpn.db.bean;

import androidx.room.RoomDatabase;

/**
 * Room data access for the KeyValuePair table; the Dao declares no queries.
 */
public final class KeyValuePair_Dao_Impl implements KeyValuePair.Dao {
  private final RoomDatabase __db;

  public KeyValuePair_Dao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
