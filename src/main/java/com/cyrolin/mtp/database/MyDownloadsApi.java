/*
 * Sends all reads and writes for the downloads store through the app's ContentResolver at one
 * content URI: an insert, queries filtered by the type column or by item id, a row count and a
 * delete by item id. Query methods return the provider's cursor still open, so the caller must
 * close it; count closes its own.
 */
package com.cyrolin.mtp.database;

import static com.cyrolin.mtp.database.MyTinyPhoneContentProvider.CONTENT_URI_MY_DOWNLOADS;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class MyDownloadsApi {

  public static String[] PROJECTION = new String[] { MyDownloadsTable.COLUMN_ID, MyDownloadsTable.COLUMN_ITEM_ID,
      MyDownloadsTable.COLUMN_JSON, MyDownloadsTable.COLUMN_PATH, MyDownloadsTable.COLUMN_TYPE,
      MyDownloadsTable.COLUMN_TIME };

  private Context mContext;

  public MyDownloadsApi(Context context) {
    this.mContext = context;
  }

  public int insertDownloadItem(ContentValues item) {
    Uri uri = mContext.getContentResolver().insert(CONTENT_URI_MY_DOWNLOADS, item);
    System.out.println("Device controller Added URI :: " + uri);
    // The provider's returned URI carries the new row id as its last path segment, so a URI ending
    // in /12 gives 12.
    return Integer.parseInt(uri.getLastPathSegment());
  }

  public Cursor getAllWallpapers() {
    // LIKE with no wildcard in the argument matches the stored type value exactly, here 0; rows
    // come back newest first by time.
    return mContext.getContentResolver().query(CONTENT_URI_MY_DOWNLOADS, PROJECTION, "type LIKE ?", new String[] { "0",
    }, "time DESC");
  }

  public Cursor getAllRingtones() {
    return mContext.getContentResolver().query(CONTENT_URI_MY_DOWNLOADS, PROJECTION, "type LIKE ?", new String[] { "1",
    }, "time DESC");
  }

  public Cursor getDownloadedItemById(String item_id) {
    return mContext.getContentResolver().query(CONTENT_URI_MY_DOWNLOADS, PROJECTION, "item_id LIKE ?",
        new String[] { item_id, }, null);
  }

  public int count() {
    Cursor c = mContext.getContentResolver().query(CONTENT_URI_MY_DOWNLOADS, new String[] { MyDownloadsTable.COLUMN_ID, }, null, null,
        null);
    int count = c.getCount();
    c.close();
    return count;
  }

  public int deleteDownloadItem(String id) {
    return mContext.getContentResolver().delete(CONTENT_URI_MY_DOWNLOADS, MyDownloadsTable.COLUMN_ITEM_ID + " = ?", new String[] { id, });

  }

}
