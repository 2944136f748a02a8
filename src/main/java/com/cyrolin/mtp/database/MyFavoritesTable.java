/*
 * Holds the favorites table name, its column names and the SQL that creates and rebuilds the
 * table.
 */
package com.cyrolin.mtp.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MyFavoritesTable {

  // Database table
  public static final String TABLE_MY_FAVORITES = "my_favorites";
  public static final String COLUMN_ID = "_id";
  public static final String COLUMN_ITEM_ID = "item_id";
  public static final String COLUMN_JSON = "json";
  public static final String COLUMN_TYPE = "type";
  public static final String COLUMN_TIME = "time";

  // Database creation SQL statement
  private static final String DATABASE_CREATE = "create table " + TABLE_MY_FAVORITES + "(" + COLUMN_ID
      + " integer primary key autoincrement, " + COLUMN_ITEM_ID + " text not null, " + COLUMN_JSON + " text not null, " + COLUMN_TYPE
      + " integer not null, " + COLUMN_TIME + " long not null, " + "unique (" + COLUMN_ITEM_ID + ") on conflict replace " + ");";

  /**
   * The unique item id with on conflict replace makes a repeat insert of an item id swap its old
   * row for a new one with a new _id, keeping one row per item.
   */
  public static void onCreate(SQLiteDatabase database) {
    database.execSQL(DATABASE_CREATE);
  }

  public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    Log.w(MyFavoritesTable.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion
        + ", which will destroy all old data");
    // Dropped and recreated on any version change, so every favorite row is lost.
    database.execSQL("DROP TABLE IF EXISTS " + TABLE_MY_FAVORITES);
    onCreate(database);
  }
}
