/*
 * Tests the detail screen for each item type: downloading and setting a wallpaper, setting a
 * ringtone for each target and for a contact, the Get link for apps, network failures, favourites
 * and the full-image pager. open builds the activity from an intent and waits until the favourite
 * button is enabled, treating that as the item having loaded. child and pick reach pager pages and
 * drawer rows of a MenuActivity. dialogRow opens the set-ringtone dialog and returns one of its
 * rows.
 */
package com.cyrolin.mtp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrolin.mtp.database.MyDownloadsHelper;
import com.cyrolin.mtp.database.MyFavoritesHelper;
import com.cyrolin.mtp.fragments.MainPagerFragment;
import com.cyrolin.mtp.fragments.SetRingtoneDialogFragment;
import com.cyrolin.mtp.host.Host;
import com.cyrolin.mtp.utility.MyTinyPhoneUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DetailViewActivityTest extends CatalogCase {

	static DetailViewActivity open(Intent i) {
		DetailViewActivity a = Robolectric.buildActivity(DetailViewActivity.class, i).setup().get();
		// The wait's result is ignored, so open returns whether or not the button became enabled.
		Host.waitFor(() -> a.findViewById(R.id.favorite).isEnabled());
		return a;
	}

	static DetailViewActivity open(int type, String id) {
		// Supplies the extras the detail screen reads: type, id, title and thumbnail.
		return open(new Intent().putExtra("type", type).putExtra("id", id).putExtra("title", "t")
				.putExtra("thumbnail", "http://api.catalog.example/files/thumb_blue.png"));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static View child(MenuActivity menu, int page, int id) {
		// Finds the tab's fragment by the same switcher tag that BrowseTest.page uses.
		return ((MainPagerFragment) menu.getSupportFragmentManager().findFragmentByTag(MainPagerFragment.class.getName()))
				.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView().findViewById(id);
	}

	static void pick(MenuActivity menu, int row) {
		ListView drawer = (ListView) menu.findViewById(R.id.left_drawer);
		drawer.performItemClick(drawer.getChildAt(row), row, row);
		Host.waitFor(() -> true);
	}

	@Test
	public void wallpaperFromStartIsDownloadedSetAndCounted() throws Exception {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		Host.settle(menu);
		((ViewPager) menu.findViewById(R.id.pager)).setCurrentItem(1, false);
		Host.waitFor(() -> ((GridView) child(menu, 1, R.id.grid)).getChildCount() > 0);
		GridView grid = (GridView) child(menu, 1, R.id.grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The intent the grid tap started is fed to open, so the detail screen gets exactly the
		// extras the grid sent.
		DetailViewActivity d = open(shadowOf(menu).getNextStartedActivity());
		assertEquals("Desert Dunes", text(d, R.id.title));
		d.findViewById(R.id.download).performClick();
		assertTrue(Host.waitFor(() -> text(d, R.id.download).equals("Downloaded")));
		// The download lands in the wallpaper folder (type 0), named after the item title plus
		// ".jpg".
		File file = new File(MyTinyPhoneUtils.getOutputMediaFile(0), "Desert Dunes.jpg");
		// The saved file must have the same bytes as the file the catalog serves.
		assertArrayEquals(Files.readAllBytes(new File("stubs/catalog/data/files/full_orange.png").toPath()), Files.readAllBytes(file.toPath()));
		d.findViewById(R.id.set).performClick();
		// Tapping set must make the downloaded bitmap the system wallpaper.
		assertTrue(BitmapFactory.decodeFile(file.getPath()).sameAs(shadowOf(WallpaperManager.getInstance(d)).getBitmap(WallpaperManager.FLAG_SYSTEM)));
		d.findViewById(R.id.favorite).performClick();
		assertEquals("Remove from favourites", text(d, R.id.favorite));
		// Waits until the favourite is stored under id 112 and the download is recorded once; the
		// drawer loop below checks the result.
		Host.waitFor(() -> MyFavoritesHelper.getInstance(d).favItems.contains(112) && MyDownloadsHelper.getInstance(d).count() == 1);
		// Rows 4 and 5 open the two SummaryListFragment screens, and each must count one
		// wallpaper.
		for (int row = 4; row <= 5; row++) {
			pick(menu, row);
			assertTrue(Host.waitFor(() -> text(menu, R.id.wallpaper_no).equals("1")));
		}
	}

	static View dialogRow(DetailViewActivity d, int id) {
		d.findViewById(R.id.set).performClick();
		Host.waitFor(() -> d.getSupportFragmentManager().findFragmentByTag(SetRingtoneDialogFragment.class.getName()) != null);
		return ((DialogFragment) d.getSupportFragmentManager().findFragmentByTag(SetRingtoneDialogFragment.class.getName()))
				.getDialog().findViewById(id);
	}

	@Test
	public void ringtoneIsSetForEachTargetFromItsDownload() throws Exception {
		DetailViewActivity d = open(1, "201");
		int[][] targets = { { R.id.notification_ringtone, RingtoneManager.TYPE_NOTIFICATION },
				{ R.id.standard_ringtone, RingtoneManager.TYPE_RINGTONE }, { R.id.alarm_sound, RingtoneManager.TYPE_ALARM } };
		byte[] tone = Files.readAllBytes(new File("stubs/catalog/data/files/tone.wav").toPath());
		for (int[] t : targets) {
			dialogRow(d, t[0]).performClick();
			Uri uri = RingtoneManager.getActualDefaultRingtoneUri(d, t[1]);
			// Each default must resolve to a media store entry whose bytes equal the served tone.
			assertArrayEquals(tone, d.getContentResolver().openInputStream(uri).readAllBytes());
		}
		// Three sets leave a single file, so the download is reused. It is named from the server's
		// title, not from the intent's "t".
		assertEquals(Arrays.asList("Morning Bell.mp3"), Arrays.asList(MyTinyPhoneUtils.getOutputMediaFile(1).list()));
		dialogRow(d, R.id.contact_ringtone).performClick();
		// The contact row starts a pick for result, which is answered here with contact 7.
		Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
		assertEquals("content://com.android.contacts/contacts/7", shadowOf(d.getContentResolver()).getUpdateStatements().get(0).getUri().toString());
		// The first content update must write custom_ringtone on that contact's Uri.
		assertNotNull(shadowOf(d.getContentResolver()).getUpdateStatements().get(0).getContentValues().getAsString("custom_ringtone"));
		// Reopening the item shows Downloaded because the file is already on disk.
		assertEquals("Downloaded", text(open(1, "201"), R.id.download));
	}

	@Test
	public void appLinkNetworkErrorsAndFailedDownload() {
		DetailViewActivity app = open(3, "401");
		// Apps show Get, and tapping it opens the download Url in a viewer instead of saving a
		// file.
		assertEquals("Get", text(app, R.id.download));
		app.findViewById(R.id.download).performClick();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://api.catalog.example/download/401", view.getDataString());
		// Every request after this fails; CatalogCase still calls stop after the test.
		server.stop();
		// Built without open and without a json extra, so the screen has to fetch id 104, and that
		// fetch fails.
		DetailViewActivity gone = Robolectric.buildActivity(DetailViewActivity.class, new Intent().putExtra("type", 0).putExtra("id", "104")).setup().get();
		assertTrue(Host.waitFor(() -> "Network error. Please check your connection and try again.".equals(ShadowToast.getTextOfLatestToast())));
		// The download button stays disabled when the item could not load.
		assertFalse(gone.findViewById(R.id.download).isEnabled());
		// Clears the toast so the next wait reacts only to new toasts.
		ShadowToast.reset();
		// The json extra carries the item itself, so the title shows without the server and only
		// the download needs the network.
		DetailViewActivity stored = open(new Intent().putExtra("type", 0).putExtra("id", "103")
				.putExtra("json", "{\"id\":\"103\",\"title\":\"Night City\",\"downloadUrl\":\"http://api.catalog.example/files/full_purple.png\"}"));
		assertEquals("Night City", text(stored, R.id.title));
		stored.findViewById(R.id.download).performClick();
		// Waits for the failure toast and for the button to be enabled again.
		assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && stored.findViewById(R.id.download).isEnabled()));
		assertEquals("Download", text(stored, R.id.download));
		// A failed download leaves no file in the folder and no download record.
		assertEquals(0, MyTinyPhoneUtils.getOutputMediaFile(0).list().length);
		assertEquals(0, MyDownloadsHelper.getInstance(stored).count());
	}

	@Test
	public void favouriteTogglesAndImagesOpenFullViewAtTheTappedOne() {
		DetailViewActivity d = open(0, "102");
		d.findViewById(R.id.favorite).performClick();
		// Waits until the favourite is stored, so the second screen reads it when it opens.
		Host.waitFor(() -> MyFavoritesHelper.getInstance(d).favWallpapers.size() == 1);
		DetailViewActivity again = open(0, "102");
		assertEquals("Remove from favourites", text(again, R.id.favorite));
		again.findViewById(R.id.favorite).performClick();
		// The label flips at once, while the toast arrives later and is waited for.
		assertEquals("Add to favourites", text(again, R.id.favorite));
		assertTrue(Host.waitFor(() -> "Removed from favourites".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(MyFavoritesHelper.getInstance(d).favWallpapers.isEmpty());
		assertFalse(MyFavoritesHelper.getInstance(d).favItems.contains(102));

		ViewPager pager = (ViewPager) d.findViewById(R.id.pager);
		Map<Integer, Intent> taps = new HashMap<Integer, Intent>();
		// A ViewPager keeps the adjacent pages as children, so page 0 yields taps for positions 0
		// and 1, page 2 yields taps for 1 and 2, and the map keys by position.
		for (int page : new int[] { 0, 2 }) {
			pager.setCurrentItem(page, false);
			Host.waitFor(() -> true);
			for (int i = 0; i < pager.getChildCount(); i++) {
				pager.getChildAt(i).findViewById(R.id.img).performClick();
				Intent tap = shadowOf(d).getNextStartedActivity();
				taps.put(tap.getIntExtra("position", -1), tap);
				// Every tap passes the full list of three image Urls.
				assertEquals(Arrays.asList("http://api.catalog.example/files/full_blue.png", "http://api.catalog.example/files/full_green.png",
						"http://api.catalog.example/files/full_purple.png"), tap.getStringArrayListExtra("url"));
			}
		}
		assertEquals(3, taps.size());
		ImageFullView full = Robolectric.buildActivity(ImageFullView.class, taps.get(1)).setup().get();
		// The full view opens at the tapped position, 1.
		assertEquals(1, ((ViewPager) full.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(3, ((ViewPager) full.findViewById(R.id.pager)).getAdapter().getCount());
	}
}
