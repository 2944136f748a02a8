/*
 * Tests the My Downloads and Favourites screens end to end. download() copies a file from
 * stubs/catalog/data/files into the app's output folder and records it through MyDownloadsHelper;
 * favourites go through MyFavoritesHelper. openAndDeleteFirst() opens a drawer row, checks its
 * four counts, opens one type's list in a BaseListActivity, deletes the first item through the
 * action mode, and then checks the counts once the menu restarts. The other tests cover reloading
 * the summaries from storage, the wallpaper and ringtone pickers, and the favourites listener.
 */
package com.cyrolin.mtp.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrolin.mtp.*;
import com.cyrolin.mtp.database.MyDownloadsHelper;
import com.cyrolin.mtp.database.MyFavoritesHelper;
import com.cyrolin.mtp.database.MyTinyPhoneContentProvider;
import com.cyrolin.mtp.host.Host;
import com.cyrolin.mtp.utility.MyTinyPhoneUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyListsTest extends CatalogCase {

	MyDownloadsHelper downloads = MyDownloadsHelper.getInstance(null);
	MyFavoritesHelper favs = MyFavoritesHelper.getInstance(null);

	static String json(String id) {
		return "{\"id\":\"" + id + "\",\"title\":\"Item " + id + "\"}";
	}

	File download(String id, int type, String from) throws Exception {
		// Type 0 is saved as .jpg and every other type as .mp3, whatever the source file's format.
		File f = new File(MyTinyPhoneUtils.getOutputMediaFile(type), id + (type == 0 ? ".jpg" : ".mp3"));
		Files.copy(Paths.get("stubs/catalog/data/files", from), f.toPath());
		downloads.insertDownloadItem(id, json(id), f.getPath(), "" + type, id);
		return f;
	}

	String counts(MenuActivity a) {
		String s = "";
		for (int id : new int[] { R.id.wallpaper_no, R.id.ringtone_no, R.id.games_no, R.id.apps_no })
			s += (s.isEmpty() ? "" : ",") + ((TextView) a.findViewById(id)).getText();
		return s;
	}

	/** Opens drawer row `row`, checks its counts, opens the list of `summaryRow` and deletes its first item. */
	AbsListView openAndDeleteFirst(int row, int summaryRow, String before, String after, int listId) {
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
		MenuActivity a = menu.get();
		((ListView) a.findViewById(R.id.left_drawer)).performItemClick(null, row, row);
		assertTrue(Host.waitFor(() -> counts(a).equals(before)));
		a.findViewById(summaryRow).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		// The summary row's intent carries the drawer row number in its where extra.
		assertEquals(row, i.getIntExtra("where", 0));
		// The menu is paused and stopped while the list runs, then restarted and resumed so that
		// its counts are read again.
		menu.pause().stop();
		BaseListActivity list = Robolectric.buildActivity(BaseListActivity.class, i).setup().get();
		AbsListView grid = (AbsListView) list.findViewById(listId);
		BaseItemListFragment f = (BaseItemListFragment) list.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// A long press on position 0 starts the action mode with one item selected; the delete
		// action ends it and clears mActionMode.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		assertEquals("1 selected", f.mActionMode.getTitle());
		f.mActionMode.getMenu().performIdentifierAction(R.id.delete, 0);
		assertNull(f.mActionMode);
		menu.restart().start().resume();
		assertTrue(Host.waitFor(() -> counts(a).equals(after)));
		return grid;
	}

	@Test
	public void myDownloadsCountListAndDelete() throws Exception {
		File first = download("101", 0, "full_red.png");
		File second = download("102", 0, "full_blue.png");
		download("201", 1, "tone.wav");
		// The wait makes sure the ringtone is recorded before the menu counts are read.
		assertTrue(Host.waitFor(() -> downloads.downloadedRingtones.size() == 1));
		AbsListView grid = openAndDeleteFirst(4, R.id.wallpapers, "2,1,0,0", "1,1,0,0", R.id.grid);
		assertEquals(1, grid.getAdapter().getCount());
		// Position 0 is 102, the later insert, so deleting it removes 102's file and keeps 101's.
		assertTrue(first.exists());
		assertFalse(second.exists());
	}

	@Test
	public void favouritesCountListAndRemove() {
		// Each favourite gets its own type, 0, 1 and 2, giving counts "1,1,1,0".
		favs.insertFavItem("101", json("101"), "0", "1");
		favs.insertFavItem("201", json("201"), "1", "2");
		favs.insertFavItem("301", json("301"), "2", "3");
		assertTrue(Host.waitFor(() -> favs.favGames.size() == 1));
		AbsListView list = openAndDeleteFirst(5, R.id.games, "1,1,1,0", "1,1,0,0", R.id.list);
		assertEquals(0, list.getAdapter().getCount());
		// favItems holds ids as integers, so 301 is looked up as an int.
		assertFalse(favs.favItems.contains(301));
	}

	@Test
	public void summariesReloadFromStorage() throws Exception {
		// 101's file is deleted right after it is recorded, so its stored entry points to nothing.
		download("101", 0, "full_red.png").delete();
		download("102", 0, "full_blue.png");
		assertTrue(Host.waitFor(() -> downloads.downloadedWallpapers.size() == 2));
		ContentValues v = new ContentValues();
		v.put("item_id", "301");
		v.put("json", json("301"));
		v.put("type", 2);
		v.put("time", 1L);
		// A favourite written straight through the provider, not through the helper, must still
		// appear in the summary as one game.
		RuntimeEnvironment.getApplication().getContentResolver().insert(MyTinyPhoneContentProvider.CONTENT_URI_MY_FAVORITES, v);
		MenuActivity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
		ListView drawer = (ListView) a.findViewById(R.id.left_drawer);
		drawer.performItemClick(null, 5, 5);
		assertTrue(Host.waitFor(() -> counts(a).equals("0,0,1,0")));
		drawer.performItemClick(null, 4, 4);
		// Loading drops 101, whose file is gone, from the summary, and downloads.count() then
		// reports 1.
		assertTrue(Host.waitFor(() -> counts(a).equals("1,0,0,0")));
		assertEquals(1, downloads.count());
	}

	@Test
	public void pickersSetWallpaperAndReturnRingtone() throws Exception {
		download("101", 0, "full_red.png");
		File tone = download("201", 1, "tone.wav");
		favs.insertFavItem("301", json("301"), "2", "3");
		Host.waitFor(() -> favs.favGames.size() == 1);
		RuntimeEnvironment.getApplication().onCreate(); // a new start loads both caches from storage
		assertTrue(Host.waitFor(() -> MyDownloadsHelper.getInstance(null).downloadedRingtones.size() == 1
				&& MyFavoritesHelper.getInstance(null).favGames.size() == 1));

		BaseListActivity w = Robolectric.buildActivity(BaseListActivity.class, new Intent(Intent.ACTION_SET_WALLPAPER)).setup().get();
		Button set = (Button) w.findViewById(R.id.set);
		assertEquals(w.getString(R.string.set_wallpaper), set.getText());
		// With nothing selected, set does nothing; after position 0 is selected it sets the system
		// wallpaper and finishes.
		set.performClick();
		assertFalse(w.isFinishing());
		((AbsListView) w.findViewById(R.id.grid)).performItemClick(null, 0, 0);
		set.performClick();
		assertTrue(w.isFinishing());
		assertNotNull(shadowOf(WallpaperManager.getInstance(w)).getBitmap(WallpaperManager.FLAG_SYSTEM));

		// The mp3 type is added to the shadow MIME map before the ringtone picker is built.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
		BaseListActivity r = Robolectric.buildActivity(BaseListActivity.class, new Intent(RingtoneManager.ACTION_RINGTONE_PICKER)).setup().get();
		((AbsListView) r.findViewById(R.id.list)).performItemClick(null, 0, 0);
		r.findViewById(R.id.set).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		Uri picked = shadowOf(r).getResultIntent().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
		// The picked URI must open to the whole copied file, as long as tone.wav.
		try (InputStream in = r.getContentResolver().openInputStream(picked)) {
			assertEquals(tone.length(), in.readAllBytes().length);
		}
	}

	@Test
	public void favouriteChangesReachTheListenerAndAReAddedItemIsHeldOnce() {
		// Background work left from setup is finished first, so that only this test's changes
		// reach the listener.
		assertTrue(Host.finishTasks());
		List<Object> told = new ArrayList<>();
		favs.setQueryListener((result, type) -> told.add(result));
		favs.insertFavItem("71", json("71"), "2", "1");
		favs.insertFavItem("71", json("71"), "2", "2");
		assertTrue(Host.waitFor(() -> told.size() == 2));
		// The listener receives the last argument of each insert, 1 and then 2.
		assertEquals(Arrays.asList(1, 2), told);
		// Re-adding 71 still leaves a single entry in favGames.
		assertEquals(1, favs.favGames.size());
		// Deleting type 2 id 71 triggers a third callback and removes it from both favItems and
		// favGames.
		favs.deleteFavItem(2, new String[] { "71" });
		assertTrue(Host.waitFor(() -> told.size() == 3));
		assertFalse(favs.favItems.contains(71));
		assertEquals(0, favs.favGames.size());
	}
}
