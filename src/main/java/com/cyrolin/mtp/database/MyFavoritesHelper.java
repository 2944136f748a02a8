/*
 * Keeps in-memory favorites split into four lists by type value 0 to 3, plus a list of favorited
 * item ids, all fed from MyFavoritesApi. Insert, reload and delete each run as an AsyncTask that
 * touches the database and the caches in doInBackground and then calls the one registered listener
 * with the insert id or null. getInstance returns one shared instance built from the first context
 * given. Unlike the downloads cache, entries carry no file path and rows are never checked against
 * files.
 */
package com.cyrolin.mtp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.cyrolin.mtp.R;
import com.cyrolin.mtp.objects.JsonModels.BaseListData;
import com.cyrolin.mtp.utility.MyTinyPhoneUtils;

import java.util.ArrayList;

public class MyFavoritesHelper {

  public ArrayList<BaseListData> favWallpapers = new ArrayList<BaseListData>();
  public ArrayList<BaseListData> favRingtones = new ArrayList<BaseListData>();
  public ArrayList<BaseListData> favGames = new ArrayList<BaseListData>();
  public ArrayList<BaseListData> favApps = new ArrayList<BaseListData>();
  /**
   * Holds item ids as boxed Integers, so contains and indexOf compare by value; ids are added on
   * insert and reload and removed only by the delete task.
   */
  public ArrayList<Integer> favItems = new ArrayList<Integer>();

  private static MyFavoritesHelper mInstance;

  MyFavoritesApi favapi;
  Context context;
  OnQueryCompleteListener listener;

  public MyFavoritesHelper(Context context) {
    favapi = new MyFavoritesApi(context);
    this.context = context;
  }

  public static MyFavoritesHelper getInstance(Context context) {
    if (mInstance == null) {
      mInstance = new MyFavoritesHelper(context);
    }
    return mInstance;
  }

  public void setQueryListener(OnQueryCompleteListener listener) {
    this.listener = listener;
  }

  public void insertFavItem(String item_id, String json, String type, String time) {
    // Arguments travel as item id, json, type, time in that order; type and time are parsed as
    // numbers in the background.
    new insertFavItem().execute(new String[] { item_id, json, type, time, });
  }

  public void getFavList() {
    new getFavList().execute();
  }

  public void deleteFavItem(int type, String[] item_id) {
    new DeleteFavItem(type, item_id).execute();
  }

  public int count() {
    return favapi.count();
  }

  class insertFavItem extends AsyncTask<String, Void, Integer> {

    @Override
    protected Integer doInBackground(String... args) {
      ContentValues val = new ContentValues();
      val.put(MyFavoritesTable.COLUMN_ITEM_ID, args[0]);
      val.put(MyFavoritesTable.COLUMN_JSON, args[1]);
      val.put(MyFavoritesTable.COLUMN_TYPE, Integer.parseInt(args[2]));
      val.put(MyFavoritesTable.COLUMN_TIME, Long.parseLong(args[3]));

      int id = favapi.insertFavItem(val);
      // The table replaces the row of an item added before, so an item already cached stays once.
      if (favItems.contains(Integer.parseInt(args[0]))) {
        // The early return also means newer JSON or a changed type for that item shows in the
        // lists only after the next reload.
        return id;
      }
      BaseListData data = new Gson().fromJson(args[1], BaseListData.class);

      // A type outside 0 to 3 is still stored and its id recorded, but it joins no list.
      switch (Integer.parseInt(args[2])) {
      case 0:
        favWallpapers.add(data);
        break;
      case 1:
        favRingtones.add(data);
        break;
      case 2:
        favGames.add(data);
        break;
      case 3:
        favApps.add(data);
        break;
      }
      favItems.add(Integer.parseInt(args[0]));

      return id;
    }

    @Override
    protected void onPostExecute(Integer result) {
      if (listener != null) {
        listener.OnQueryCompleted(result, 0);
      }
      super.onPostExecute(result);
    }

  }

  class getFavList extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... args) {
      getWallpapers();
      getRingtones();
      getGames();
      getApps();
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

  class DeleteFavItem extends AsyncTask<Void, Void, Void> {

    int type;
    String[] id;

    DeleteFavItem(int type, String[] id) {
      this.type = type;
      this.id = id;

    }

    @Override
    protected Void doInBackground(Void... args) {
      for (int i = 0; i < id.length; i++) {
        favapi.deleteFavItem(id[i]);
        // The index is looked up first because remove with an int argument removes by position,
        // not by value; an id not cached is skipped.
        if (favItems.indexOf(Integer.parseInt(id[i])) != -1) {
          favItems.remove(favItems.indexOf(Integer.parseInt(id[i])));
        }
      }
      // Only the list for the given type is rebuilt; the other lists keep their entries until the
      // next full reload.
      switch (type) {
      case 0:
        getWallpapers();
        break;
      case 1:
        getRingtones();
        break;
      case 2:
        getGames();
        break;
      case 3:
        getApps();
        break;
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      MyTinyPhoneUtils.showToast(context.getString(R.string.removed_fav), context);
      if (listener != null) {
        listener.OnQueryCompleted(result, 0);
      }
      super.onPostExecute(result);
    }
  }

  private void getWallpapers() {
    Cursor c = favapi.getAllWallpapers();
    if (c != null) {
      c.moveToFirst();
      // A new list replaces the old one, so references taken before the reload keep the previous
      // contents.
      favWallpapers = new ArrayList<BaseListData>();
      if (c != null && c.getCount() > 0) {
        do {
          // Each row is added as parsed, with no null filter or file check.
          favWallpapers.add(getbaseDetail(c));
        } while (c.moveToNext());
      }
      c.close();
    }
  }

  private void getRingtones() {
    Cursor c = favapi.getAllRingtones();
    if (c != null) {
      c.moveToFirst();
      favRingtones = new ArrayList<BaseListData>();
      if (c != null && c.getCount() > 0) {
        do {
          favRingtones.add(getbaseDetail(c));
        } while (c.moveToNext());
      }
      c.close();
    }

  }

  private void getApps() {
    Cursor c = favapi.getAllApps();
    if (c != null) {
      c.moveToFirst();
      favApps = new ArrayList<BaseListData>();
      if (c != null && c.getCount() > 0) {
        do {
          favApps.add(getbaseDetail(c));
        } while (c.moveToNext());
      }
      c.close();
    }
  }

  private void getGames() {
    Cursor c = favapi.getAllGames();
    if (c != null) {
      c.moveToFirst();
      favGames = new ArrayList<BaseListData>();
      if (c != null && c.getCount() > 0) {
        do {
          favGames.add(getbaseDetail(c));
        } while (c.moveToNext());
      }
      c.close();
    }
  }

  /**
   * Adds the row's item id to favItems if absent and parses the JSON; the item id must be a
   * numeric string or parseInt throws.
   */
  private BaseListData getbaseDetail(Cursor c) {
    String json = c.getString(c.getColumnIndex(MyFavoritesTable.COLUMN_JSON));
    String item_id = c.getString(c.getColumnIndex(MyFavoritesTable.COLUMN_ITEM_ID));
    if (!favItems.contains(Integer.parseInt(item_id))) {
      favItems.add(Integer.parseInt(item_id));
    }
    return new Gson().fromJson(json, BaseListData.class);
  }

}
