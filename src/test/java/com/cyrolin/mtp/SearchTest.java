/*
 * Checks the search flow. search() submits a query through the SearchView in the options menu and
 * builds the SearchActivity that this starts, and counts() reads the four per-type result counts.
 * The test checks the counts, the saved recent query, and the path from the games results to a
 * detail intent. It also checks that no row starts anything when every count is zero.
 */
package com.cyrolin.mtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuWrapper;
import com.actionbarsherlock.widget.SearchView;
import com.cyrolin.mtp.database.MySuggestionProvider;
import com.cyrolin.mtp.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class SearchTest extends CatalogCase {

	/** Submits the query in the SearchView of the activity's options menu and opens the SearchActivity it starts. */
	static SearchActivity search(Activity a, String query) {
		Host.settle(a);
		// SherlockFragmentActivity's final onCreateOptionsMenu hides the menu from ShadowActivity: read the window's panel.
		Object panel = ReflectionHelpers.callInstanceMethod(a.getWindow(), "getPanelState",
				ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
		// The item with id 101 carries the SearchView as its action view.
		SearchView view = (SearchView) new MenuWrapper(ReflectionHelpers.getField(panel, "menu")).findItem(101).getActionView();
		view.setIconified(false);
		// Passing true submits the query, and that submission starts the activity read on the next
		// line.
		view.setQuery(query, true);
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// Results load in the background; the activity is returned once its apps progress view is
		// gone.
		Host.waitFor(() -> s.findViewById(R.id.apps_progress).getVisibility() == View.GONE);
		return s;
	}

	/**
	 * Joins the counts without separators, in wallpaper, ringtone, games, apps order, so the
	 * string only reads right while each count has one digit.
	 */
	static String counts(Activity s) {
		String counts = "";
		for (int id : new int[] { R.id.wallpaper_no, R.id.ringtone_no, R.id.games_no, R.id.apps_no })
			counts += ((TextView) s.findViewById(id)).getText();
		return counts;
	}

	@Test
	public void queryCountsPerTypeAndOpensResults() {
		MenuActivity a = BrowseTest.menu(2);
		SearchActivity s = search(a, "ocean");
		assertEquals("ocean", s.getSupportActionBar().getTitle());
		// "1010": "ocean" matches one wallpaper and one game.
		assertEquals("1010", counts(s));
		Uri recent = Uri.parse("content://" + MySuggestionProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
		// The submitted query is also stored as a recent suggestion, which a search for the prefix
		// "oce" finds.
		assertTrue(Host.waitFor(() -> {
			try (Cursor c = a.getContentResolver().query(recent, null, null, new String[] { "oce" }, null)) {
				return c.moveToFirst() && "ocean".equals(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
			}
		}));

		s.findViewById(R.id.games).performClick();
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(9, i.getIntExtra("where", 0));
		BaseListActivity games = Robolectric.buildActivity(BaseListActivity.class, i).setup().get();
		Fragment f = games.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertEquals("305", BrowseTest.items(f, 1));
		ListView l = (ListView) BrowseTest.list(f);
		// Tapping the first games result must open the detail view for item 305.
		l.performItemClick(l.getChildAt(0), 0, 0);
		Intent detail = shadowOf(games).getNextStartedActivity();
		assertEquals(DetailViewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("305", detail.getStringExtra("id"));

		// A query with no match gives zero in all four counts, and tapping any of the four rows
		// starts no activity.
		SearchActivity none = search(games, "zzz");
		assertEquals("0000", counts(none));
		for (int row : new int[] { R.id.wallpapers, R.id.ringtones, R.id.games, R.id.apps })
			none.findViewById(row).performClick();
		assertNull(shadowOf(none).getNextStartedActivity());
	}
}
