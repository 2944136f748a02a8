/*
 * Keeps in-memory caches of type 0 rows (wallpapers) and type 1 rows (ringtones), plus a map from
 * numeric item id to file path, all fed from MyDownloadsApi. Each public operation runs as an
 * AsyncTask: database work and cache updates happen in doInBackground, then the one registered
 * listener is called with the insert id or null. getInstance hands out a single shared instance. A
 * reload replaces a type's list with one rebuilt from the table, dropping rows whose file no
 * longer exists on disk.
 */
package com.cyrolin.mtp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.cyrolin.mtp.R;
import com.cyrolin.mtp.objects.JsonModels.BaseListData;
import com.cyrolin.mtp.utility.MyTinyPhoneUtils;

import java.io.File;
import java.util.ArrayList;

public class MyDownloadsHelper {

  private static MyDownloadsHelper mInstance;

  public ArrayList<BaseListData> downloadedWallpapers = new ArrayList<BaseListData>();
  public ArrayList<BaseListData> downloadedRingtones = new ArrayList<BaseListData>();
  /**
   * Maps each item id, parsed as an int, to its file path; filled on insert and on each reload,
   * with entries removed on delete or when a reloaded row's file is missing.
   */
  public SparseArray<String> downloadedItems = new SparseArray<String>();

  MyDownloadsApi downloadapi;
  Context context;
  OnQueryCompleteListener listener;

  public MyDownloadsHelper(Context context) {
    downloadapi = new MyDownloadsApi(context);
    this.context = context;
  }

  /**
   * The first context passed is kept for the life of the instance; later calls return the same
   * object whatever context they pass.
   */
  public static MyDownloadsHelper getInstance(Context context) {
    if (mInstance == null) {
      mInstance = new MyDownloadsHelper(context);
    }
    return mInstance;
  }

  public void setQueryListener(OnQueryCompleteListener listener) {
    this.listener = listener;
  }

  public void insertDownloadItem(String item_id, String json, String path, String type, String time) {
    // Arguments travel to the task as item id, json, path, type, time in that order; type and time
    // must be numeric strings because they are parsed in the background.
    new insertDownloadItem().execute(new String[] { item_id, json, path, type, time, });
  }

  public void getDownloadList() {
    new getDownloadList().execute();
  }

  /**
   * ids and paths are parallel arrays: paths[i] is the file removed along with item ids[i].
   */
  public void delete(int type, String[] ids, String[] paths) {
    new DeleteTask(type, ids, paths).execute();
  }

  public int count() {
    return downloadapi.count();
  }

  class insertDownloadItem extends AsyncTask<String, Void, Integer> {

    @Override
    protected Integer doInBackground(String... args) {
      ContentValues val = new ContentValues();
      val.put(MyDownloadsTable.COLUMN_ITEM_ID, args[0]);
      val.put(MyDownloadsTable.COLUMN_JSON, args[1]);
      val.put(MyDownloadsTable.COLUMN_PATH, args[2]);
      val.put(MyDownloadsTable.COLUMN_TYPE, Integer.parseInt(args[3]));
      val.put(MyDownloadsTable.COLUMN_TIME, Long.parseLong(args[4]));

      int id = downloadapi.insertDownloadItem(val);
      // Cached entries take their data from the JSON and their path from the separate argument; a
      // type other than 0 or 1 is stored in the table and the map but in neither list.
      BaseListData data = new Gson().fromJson(args[1], BaseListData.class);
      data.path = args[2];
      switch (Integer.parseInt(args[3])) {
      case 0:
        downloadedWallpapers.add(data);
        break;
      case 1:
        downloadedRingtones.add(data);
        break;
      }
      downloadedItems.put(Integer.parseInt(args[0]), args[2]);
      return id;
    }

    @Override
    protected void onPostExecute(Integer result) {
      if (listener != null) {
        // Reports the new row id; the second argument is always 0 here.
        listener.OnQueryCompleted(result, 0);
      }
      super.onPostExecute(result);
    }

  }

  class getDownloadList extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... args) {
      getWallpapers();
      getRingtones();
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      if (listener != null) {
        listener.OnQueryCompleted(result, 0);
      }
      super.onPostExecute(result);
    }

  }

  class DeleteTask extends AsyncTask<Void, Void, Void> {

    int type;
    String[] id;
    String[] paths;

    DeleteTask(int type, String[] id, String[] path) {
      this.type = type;
      this.id = id;
      this.paths = path;

    }

    @Override
    protected Void doInBackground(Void... args) {
      for (int i = 0; i < id.length; i++) {
        downloadapi.deleteDownloadItem(id[i]);

        File img = new File(paths[i]);
        if (img.exists()) {
          img.delete();
        }
        downloadedItems.delete(Integer.parseInt(id[i]));

      }
      // Only the list matching type is rebuilt from the table; the other list keeps its cached
      // entries until the next full reload.
      switch (type) {
      case 0:
        getWallpapers();
        break;
      case 1:
        getRingtones();
        break;
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      MyTinyPhoneUtils.showToast(context.getString(R.string.deleted_successfully), context);
      if (listener != null) {
        listener.OnQueryCompleted(result, 0);
      }
      super.onPostExecute(result);
    }
  }

  private void getWallpapers() {
    Cursor c = downloadapi.getAllWallpapers();
    if (c != null) {
      c.moveToFirst();
      // A new list replaces the old one instead of clearing it, so a reference taken earlier keeps
      // the previous contents.
      downloadedWallpapers = new ArrayList<BaseListData>();
      if (c != null && c.getCount() > 0) {
        do {
          // getbaseDetail runs twice for a kept row, repeating its map update and JSON parse; a
          // row whose file is gone is deleted on the first call and skipped.
          if (getbaseDetail(c) != null) {
            downloadedWallpapers.add(getbaseDetail(c));
          }
        } while (c.moveToNext());
      }
      c.close();
    }
  }

  private void getRingtones() {
    Cursor c = downloadapi.getAllRingtones();
    if (c != null) {
      c.moveToFirst();
      downloadedRingtones = new ArrayList<BaseListData>();
      if (c != null && c.getCount() > 0) {
        do {
          if (getbaseDetail(c) != null) {
            downloadedRingtones.add(getbaseDetail(c));
          }
        } while (c.moveToNext());
      }
      c.close();
    }

  }

  /**
   * Reads one row. The item id is mapped to its path, and unmapped again when the file turns out to
   * be missing.
   */
  private BaseListData getbaseDetail(Cursor c) {
    String json = c.getString(c.getColumnIndex(MyDownloadsTable.COLUMN_JSON));
    String path = c.getString(c.getColumnIndex(MyDownloadsTable.COLUMN_PATH));
    String item_id = c.getString(c.getColumnIndex(MyDownloadsTable.COLUMN_ITEM_ID));
    downloadedItems.put(Integer.parseInt(item_id), path);
    BaseListData data = null;
    File img = new File(path);
    // Records whose file is gone are removed and yield null
    if (!img.exists()) {
      downloadapi.deleteDownloadItem(item_id);
      downloadedItems.delete(Integer.parseInt(item_id));
    } else {
      data = new Gson().fromJson(json, BaseListData.class);
      data.path = path;
    }
    return data;
  }

}
