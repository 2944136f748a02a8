/*
 * Checks how lists behave at the edges: paging stops after a short page, the family filter reaches
 * every request, and failed requests show the network error and empty views. requests registers a
 * listener on the app's request queue that records the Url of every finished request. starts pulls
 * the start= values out of the Urls that match a path, so the tests can see which pages were
 * fetched.
 */
package com.cyrolin.mtp;

import static com.cyrolin.mtp.BrowseTest.items;
import static com.cyrolin.mtp.BrowseTest.menu;
import static com.cyrolin.mtp.BrowseTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.volley.RequestQueue;
import com.cyrolin.mtp.api.RequestManager;
import com.cyrolin.mtp.data.MyTinyPhonePreferences;
import com.cyrolin.mtp.host.Host;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ListFaultsTest extends CatalogCase {

	static List<String> requests() {
		// A synchronized list, since both the listener and the test touch it.
		List<String> urls = Collections.synchronizedList(new ArrayList<String>());
		RequestQueue.RequestFinishedListener<Object> log = r -> urls.add(r.getUrl());
		RequestManager.getInstance(RuntimeEnvironment.getApplication()).addRequestFinishedListener(log);
		return urls;
	}

	static String starts(List<String> urls, String path) {
		StringBuilder s = new StringBuilder();
		for (String u : urls)
			if (u.contains(path))
				s.append(u.replaceAll(".*start=(\\d+).*", " $1"));
		return s.toString().trim();
	}

	@Test
	public void pagingStopsAfterAShortPage() {
		List<String> urls = requests();
		MenuActivity a = menu(0);
		Fragment recent = page(a, 2);
		assertEquals(14, items(recent, 14).split(",").length);
		// Selecting the last row again after a 10-item page and a 4-item page must not fetch a
		// third page, so only starts 0 and 10 appear below.
		BrowseTest.list(recent).setSelection(13);
		Host.settle(a);
		assertEquals(5, items(page(a, 1), 5).split(",").length);
		assertEquals("0 10", starts(urls, "getRecentWallpapers"));
		// The featured tab is fetched only once.
		assertEquals("0", starts(urls, "getFeaturedWallpapers"));
	}

	@Test
	public void familyFilterGoesOnEveryRequest() {
		// Set before any activity is built, so the first requests already carry the filter.
		MyTinyPhonePreferences.getPreferenceInstance(RuntimeEnvironment.getApplication()).setFamilyFilter(true);
		List<String> urls = requests();
		MenuActivity a = menu(0);
		// With the filter on, featured drops from five ids to four, losing 108.
		assertEquals("112,104,102,101", items(page(a, 1), 4));
		assertEquals("102,104,109,101,112,106,103,110,113,107,111", items(page(a, 3), 11));
		a = menu(1);
		assertEquals("205,203,202,201", items(page(a, 2), 4));
		// The search finds nothing in all four types.
		assertEquals("0000", SearchTest.counts(SearchTest.search(a, "party")));
		// Requires at least eight requests, so the loop below checks a real set of Urls.
		assertTrue(urls.size() >= 8);
		for (String u : urls)
			assertTrue(u, u.contains("family=1"));
	}

	@Test
	public void failedRequestsShowTheErrorAndEmptyViews() {
		// Stopped before anything loads, so every request fails.
		server.stop();
		MenuActivity a = menu(0);
		Fragment featured = page(a, 1);
		String error = a.getString(R.string.network_error);
		assertEquals(error, ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, featured.getView().findViewById(R.id.empty).getVisibility());
		ViewPager pager = (ViewPager) featured.getParentFragment().getView().findViewById(R.id.pager);
		// pages 2 and 3 lose their views while their requests are still failing
		pager.setCurrentItem(3, false);
		// Page 0 must still show its empty view even though its request failed while its view was
		// gone.
		pager.setCurrentItem(0, false);
		assertEquals(View.VISIBLE, page(a, 0).getView().findViewById(R.id.empty).getVisibility());

		ShadowToast.reset();
		SearchActivity s = SearchTest.search(a, "ocean");
		// The search hides its progress indicator after the failure.
		assertEquals(View.GONE, s.findViewById(R.id.wallpaper_progress).getVisibility());
		assertEquals(error, ShadowToast.getTextOfLatestToast());
	}
}
