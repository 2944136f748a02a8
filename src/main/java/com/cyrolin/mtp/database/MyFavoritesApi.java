/*
 * Wraps ContentResolver calls on the favorites content URI: an insert returning the new row id,
 * one query for each type value 0 to 3 ordered newest first by time, a row count and a delete
 * keyed by item id. Query methods hand back the open cursor for the caller to close; count closes
 * its own.
 */
package com.cyrolin.mtp.database;

import static com.cyrolin.mtp.database.MyTinyPhoneContentProvider.CONTENT_URI_MY_FAVORITES;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class MyFavoritesApi {

  public static String[] PROJECTION = new String[] { MyFavoritesTable.COLUMN_ID, MyFavoritesTable.COLUMN_ITEM_ID,
      MyFavoritesTable.COLUMN_TYPE, MyFavoritesTable.COLUMN_TIME, MyFavoritesTable.COLUMN_JSON, };

  private Context mContext;

  public MyFavoritesApi(Context context) {
    this.mContext = context;
  }

  public int insertFavItem(ContentValues item) {
    Uri uri = mContext.getContentResolver().insert(CONTENT_URI_MY_FAVORITES, item);
    System.out.println("Device controller Added URI :: " + uri);
    // The id comes from the last path segment of the URI the provider returns, so a URI ending in
    // /7 gives 7.
    return Integer.parseInt(uri.getLastPathSegment());
  }

  public Cursor getAllWallpapers() {
    return mContext.getContentResolver().query(CONTENT_URI_MY_FAVORITES, PROJECTION, "type LIKE ?",
        new String[] { "0", }, "time DESC");
  }

  public Cursor getAllRingtones() {
    return mContext.getContentResolver().query(CONTENT_URI_MY_FAVORITES, PROJECTION, "type LIKE ?",
        new String[] { "1", }, "time DESC");
  }

  public Cursor getAllGames() {
    return mContext.getContentResolver().query(CONTENT_URI_MY_FAVORITES, PROJECTION, "type LIKE ?",
        new String[] { "2", }, "time DESC");
  }

  public Cursor getAllApps() {
    return mContext.getContentResolver().query(CONTENT_URI_MY_FAVORITES, PROJECTION, "type LIKE ?",
        new String[] { "3", }, "time DESC");
  }

  public int count() {
    // Only _id is fetched, since just the number of rows is needed.
    Cursor c = mContext.getContentResolver().query(CONTENT_URI_MY_FAVORITES, new String[] { MyFavoritesTable.COLUMN_ID, }, null, null,
        null);
    int count = c.getCount();
    c.close();
    return count;
  }

  public int deleteFavItem(String id) {
    // Matches on item_id rather than _id and returns how many rows were removed.
    return mContext.getContentResolver().delete(CONTENT_URI_MY_FAVORITES, MyFavoritesTable.COLUMN_ITEM_ID + " = ?", new String[] { id, });

  }

}
