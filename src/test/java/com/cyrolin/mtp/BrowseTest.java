/*
 * Drives the real MenuActivity against the catalog server that CatalogCase starts, and checks
 * which item ids each drawer row and pager tab shows and in what order. menu opens a fresh
 * activity and taps a drawer row, page switches the pager and finds that tab's fragment, and items
 * scrolls a list as a user would until enough items load, then joins their ids. Host.settle is
 * called after each UI action before any results are read.
 */
package com.cyrolin.mtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrolin.mtp.fragments.MainPagerFragment;
import com.cyrolin.mtp.fragments.WallpaperGridFragment;
import com.cyrolin.mtp.host.Host;
import com.cyrolin.mtp.objects.JsonModels;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BrowseTest extends CatalogCase {

	/**
	 * Builds a fresh activity on every call, and settles before the click so the drawer's row
	 * views exist for getChildAt(row).
	 */
	static MenuActivity menu(int row) {
		MenuActivity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
		Host.settle(a);
		ListView drawer = (ListView) a.findViewById(R.id.left_drawer);
		drawer.performItemClick(drawer.getChildAt(row), row, row);
		Host.settle(a);
		return a;
	}

	static Fragment page(MenuActivity a, int pos) {
		Fragment main = a.getSupportFragmentManager().findFragmentByTag(MainPagerFragment.class.getName());
		((ViewPager) main.getView().findViewById(R.id.pager)).setCurrentItem(pos);
		Host.settle(a);
		// A fragment pager adapter tags each page "android:switcher:<pager id>:<position>", which
		// is how the tab's fragment is found in the child manager.
		return main.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pos);
	}

	static AbsListView list(Fragment f) {
		// Wallpaper tabs use a grid; all other tabs use a list.
		return (AbsListView) f.getView().findViewById(f instanceof WallpaperGridFragment ? R.id.grid : R.id.list);
	}

	/** The shown items (ids, or category names) once at least n have loaded, scrolling to the end as a user would. */
	static String items(Fragment f, int n) {
		AbsListView l = list(f);
		// The loop waits for the first load and continues while fewer than n items are shown, each
		// time selecting the last row to pull the next page. For example, with n = 14 and a first
		// page of 10, it selects index 9, the count becomes 14, and the loop ends.
		while (Host.waitFor(() -> l.getAdapter().getCount() > 0) && l.getAdapter().getCount() < n) {
			int count = l.getAdapter().getCount();
			l.setSelection(count - 1);
			Host.settle(f.getActivity());
			// count is the size before the scroll, so a scroll that adds nothing ends the loop
			// instead of spinning.
			if (!Host.waitFor(() -> l.getAdapter().getCount() > count))
				break;
		}
		Host.settle(f.getActivity());
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			// Category tabs hold plain strings; the other tabs hold BaseListData, whose id is
			// appended.
			s.append(i > 0 ? "," : "").append(o instanceof String ? o : ((JsonModels.BaseListData) o).id);
		}
		return s.toString();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void browsesEachTypeInItsTabs() {
		MenuActivity a = menu(0);
		assertEquals("Nature,Cities,Abstract", items(page(a, 0), 3));
		Fragment featured = page(a, 1);
		// The featured tab shows only five of the wallpaper ids.
		assertEquals("112,108,104,102,101", items(featured, 5));
		ImageView thumb = (ImageView) list(featured).getChildAt(0).findViewById(R.id.img);
		// The thumbnail arrives later, so its width is waited for rather than read at once.
		assertTrue(Host.waitFor(() -> thumb.getDrawable().getIntrinsicWidth() == 64));
		assertEquals(120, list(featured).getChildAt(0).getHeight());
		assertEquals("114,113,112,111,110,109,108,107,106,105,104,103,102,101", items(page(a, 2), 14));
		// The same fourteen ids as the recent tab, in a different order.
		assertEquals("102,108,114,104,109,101,112,106,103,110,105,113,107,111", items(page(a, 3), 14));

		a = menu(1);
		Fragment recent = page(a, 2);
		assertEquals("206,205,204,203,202,201", items(recent, 6));
		View row = list(recent).getChildAt(0);
		// The first row shows the title, category and download count.
		assertEquals("Rude Alarm in Funny 950", text(row, R.id.title) + " " + text(row, R.id.category) + " " + text(row, R.id.downloads));
		assertEquals("Puzzle,Action", items(page(menu(2), 0), 2));
		assertEquals("403,401,402,404,405", items(page(menu(3), 3), 5));
	}

	@Test
	public void categoryRowOpensItsItems() {
		MenuActivity a = menu(0);
		Fragment categories = page(a, 0);
		items(categories, 3);
		ListView cats = (ListView) list(categories);
		cats.performItemClick(cats.getChildAt(0), 0, 0);
		// A category tap starts an activity instead of swapping fragments, so the captured intent
		// is replayed into a new BaseListActivity.
		Intent i = shadowOf(a).getNextStartedActivity();
		BaseListActivity nature = Robolectric.buildActivity(BaseListActivity.class, i).setup().get();
		assertEquals("Nature", nature.getSupportActionBar().getTitle());
		// Shows only that category's ids, in descending order.
		assertEquals("114,112,109,104,102,101", items(nature.getSupportFragmentManager().findFragmentById(R.id.content_frame), 6));
	}
}
