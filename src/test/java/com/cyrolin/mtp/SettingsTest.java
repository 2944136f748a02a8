/*
 * Exercises the settings screen, which is drawer row 6 of a fresh MenuActivity. The family filter
 * checkbox must survive a new activity and add &family=1 to list requests. Each of the three clear
 * rows must ask first: cancel leaves the search history, the image disk cache and the preferred
 * wallpaper activity as they were, while OK clears them and toasts "Cleared".
 */
package com.cyrolin.mtp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cyrolin.mtp.api.AppRequest;
import com.cyrolin.mtp.api.BaseTask;
import com.cyrolin.mtp.api.RequestApi;
import com.cyrolin.mtp.api.requests.GetRequestJsonObject;
import com.cyrolin.mtp.fragments.AlertDialogFragment;
import com.cyrolin.mtp.host.Host;
import com.cyrolin.mtp.objects.JsonModels;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends CatalogCase {

	/**
	 * Each call builds a new MenuActivity, so a setting read from the returned fragment comes from
	 * storage, not from the earlier screen.
	 */
	static Fragment open(int row) {
		MenuActivity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
		((ListView) a.findViewById(R.id.left_drawer)).performItemClick(null, row, row);
		// Running the main looper lets the fragment change posted by the drawer click take effect
		// before findFragmentById is called.
		shadowOf(Looper.getMainLooper()).idle();
		return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void familyFilterIsStoredAndSent() {
		// The tap toggles the filter on one activity; the second open(6) shows whether the choice
		// was stored.
		open(6).getView().findViewById(R.id.family_filter).performClick();
		Fragment settings = open(6);
		assertTrue(((CheckBox) settings.getView().findViewById(R.id.family_check)).isChecked());
		final List<BaseTask<?>> done = new ArrayList<>();
		// Records each completed task so that its URL and parsed wallpapers can be checked
		// afterwards.
		AppRequest rec = new AppRequest() {
			public <T> void onRequestStarted(BaseTask<T> t) {}
			public <T> void onRequestCompleted(BaseTask<T> t) { done.add(t); }
			public <T> void onRequestFailed(BaseTask<T> t) {}
		};
		RequestApi.getInstance().getListData(rec, 10, 0, null, false, "480x800", 0, 10, settings.getActivity());
		assertTrue(Host.waitFor(() -> done.size() == 1));
		assertTrue(done.get(0).getUrl().endsWith("&family=1"));
		String ids = "";
		for (JsonModels.BaseListData w : ((JsonModels.Wallpapers) ((GetRequestJsonObject) done.get(0)).getProcessedData()).wallpapers)
			ids += w.id + " ";
		assertEquals("113 112 111 110 109 107 106 104 103 102 ", ids);
	}

	private String clear(Fragment settings, int row, int button) {
		// Reset first, so a click that shows no toast returns null rather than an earlier toast's
		// text.
		ShadowToast.reset();
		settings.getView().findViewById(row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The confirmation is a child fragment tagged with AlertDialogFragment's class name.
		AlertDialogFragment d = (AlertDialogFragment) settings.getChildFragmentManager().findFragmentByTag(AlertDialogFragment.class.getName());
		d.getDialog().findViewById(button).performClick();
		// Idle again so that work posted by the dialog button, including any toast, runs before
		// the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void eachClearAsksFirst() throws Exception {
		Fragment settings = open(6);
		// Seeds each store the clear rows act on: a recent query, a file in the image loader's
		// disk cache, and a preferred activity for SET_WALLPAPER.
		new SearchRecentSuggestions(settings.getActivity(), "com.cyrolin.mtp.database.MySuggestionProvider", 1).saveRecentQuery("ocean", null);
		Uri uri = Uri.parse("content://com.cyrolin.mtp.database.MySuggestionProvider/suggestions");
		File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "x");
		assertTrue(cached.createNewFile());
		PackageManager pm = settings.getActivity().getPackageManager();
		pm.addPreferredActivity(new IntentFilter("android.intent.action.SET_WALLPAPER"), 0, null, new ComponentName("com.cyrolin.mtp", BaseListActivity.class.getName()));
		List<ComponentName> prefs = new ArrayList<>();
		// The suggestion is saved asynchronously, so the test waits for it before the cancel
		// checks.
		assertTrue(Host.waitFor(() -> count(settings, uri) == 1));

		// Cancel must show no toast and leave all three stores as they were.
		assertNull(clear(settings, R.id.clear_search_history, R.id.cancel));
		assertNull(clear(settings, R.id.clear_cache, R.id.cancel));
		assertNull(clear(settings, R.id.clear_phone_settings, R.id.cancel));
		assertEquals(1, count(settings, uri));
		assertTrue(cached.exists());
		assertEquals(1, pm.getPreferredActivities(new ArrayList<>(), prefs, "com.cyrolin.mtp"));

		// OK clears each store in turn and toasts "Cleared".
		assertEquals("Cleared", clear(settings, R.id.clear_search_history, R.id.ok));
		assertEquals(0, count(settings, uri));
		assertEquals("Cleared", clear(settings, R.id.clear_cache, R.id.ok));
		assertFalse(cached.exists());
		assertEquals("Cleared", clear(settings, R.id.clear_phone_settings, R.id.ok));
		assertEquals(0, pm.getPreferredActivities(new ArrayList<>(), prefs, "com.cyrolin.mtp"));
	}

	/**
	 * Counts every row of the suggestions URI; try-with-resources closes the cursor.
	 */
	private static int count(Fragment f, Uri uri) {
		try (Cursor c = f.getActivity().getContentResolver().query(uri, null, null, null, null)) {
			return c.getCount();
		}
	}
}
