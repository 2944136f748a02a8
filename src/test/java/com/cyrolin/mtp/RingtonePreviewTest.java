/*
 * Drives the ringtone preview rows on the menu's second pager page. The setup registers a 3000 ms
 * media entry for three titles, each under both its temp_ name and its plain name, so
 * ShadowMediaPlayer can prepare whichever file the app writes into the folder
 * getOutputMediaFile(1) returns. Each test clicks a row's image, then checks the icon, the
 * progress ring and which files that folder holds. The second test also stops `server` to check
 * the error toast and the retry. The row helpers read the list the setup captures, so they only
 * work after it has run.
 */
package com.cyrolin.mtp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyrolin.mtp.host.Host;
import com.cyrolin.mtp.utility.MyTinyPhoneUtils;

import de.passsy.holocircularprogressbar.HoloCircularProgressBar;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class RingtonePreviewTest extends CatalogCase {

	/**
	 * Listing this folder shows which preview (temp_) or full files the app has written.
	 */
	File dir = MyTinyPhoneUtils.getOutputMediaFile(1);
	ListView list;

	@Before
	public void openFeaturedRingtones() {
		for (String title : new String[] { "Party Beat", "Old Phone", "Morning Bell" }) {
			// Both names are registered because a preview plays from temp_<title>.mp3 while a full
			// file plays from <title>.mp3, and the shadow player only knows media registered here.
			for (String name : new String[] { "temp_" + title, title })
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(dir, name + ".mp3").getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		}
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		DetailViewActivityTest.pick(menu, 1);
		Host.settle(menu);
		((ViewPager) menu.findViewById(R.id.pager)).setCurrentItem(1, false);
		// The list fills in the background, so rows are read only once all three exist; getChildAt
		// returns null past the child count.
		Host.waitFor(() -> ((ListView) DetailViewActivityTest.child(menu, 1, R.id.list)).getChildCount() == 3);
		list = (ListView) DetailViewActivityTest.child(menu, 1, R.id.list);
	}

	View row(int i, int id) {
		return list.getChildAt(i).findViewById(id);
	}

	int icon(int i) {
		// Identifies the row's play or pause image by the drawable resource the shadow says it was
		// created from.
		return shadowOf(((ImageView) row(i, R.id.img)).getDrawable()).getCreatedFromResId();
	}

	float progress(int i) {
		return ((HoloCircularProgressBar) row(i, R.id.playerProgress)).getProgress();
	}

	boolean playing(int i) {
		// A row counts as playing only when its image shows ic_pause and is also visible.
		return icon(i) == R.drawable.ic_pause && row(i, R.id.img).getVisibility() == View.VISIBLE;
	}

	static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void previewDownloadsPlaysPausesAndMovesToAnotherRow() {
		row(0, R.id.img).performClick();
		assertEquals(View.VISIBLE, row(0, R.id.progress_bar).getVisibility());
		assertTrue(Host.waitFor(() -> playing(0)));
		assertEquals(Arrays.asList("temp_Party Beat.mp3"), Arrays.asList(dir.list()));
		// Advancing the main looper 1200 ms into the 3000 ms track should move the ring off zero.
		idle(1200);
		float played = progress(0);
		assertTrue(played > 0);
		row(0, R.id.img).performClick();
		assertEquals(R.drawable.ic_play_ringtone, icon(0));
		idle(1200);
		// While paused, the progress must stay exactly the same (zero tolerance) over another 1200
		// ms.
		assertEquals(played, progress(0), 0);
		row(1, R.id.img).performClick();
		assertTrue(Host.waitFor(() -> playing(1)));
		// Starting row 1 resets row 0 to the play icon at zero progress, and only the new preview
		// file remains in the folder.
		assertEquals(R.drawable.ic_play_ringtone, icon(0));
		assertEquals(0, progress(0), 0);
		assertEquals(Arrays.asList("temp_Old Phone.mp3"), Arrays.asList(dir.list()));
	}

	@Test
	public void fullDownloadPlaysAsIsAndAFailedPreviewStartsOver() throws Exception {
		// Before any click there is a full file for row 2's title and a preview file for row 1's
		// title.
		Files.write(new File(dir, "Morning Bell.mp3").toPath(), new byte[1]);
		Files.write(new File(dir, "temp_Old Phone.mp3").toPath(), new byte[1]);
		row(0, R.id.img).performClick();
		assertTrue(Host.waitFor(() -> playing(0)));
		String[] files = dir.list();
		Arrays.sort(files);
		// After row 0 starts, row 1's old temp file is gone and the full Morning Bell.mp3 is kept.
		assertEquals(Arrays.asList("Morning Bell.mp3", "temp_Party Beat.mp3"), Arrays.asList(files));
		// With the server stopped, row 2 still plays from its full file and adds no file, while
		// row 1's download must fail.
		server.stop();
		row(2, R.id.img).performClick();
		assertTrue(Host.waitFor(() -> playing(2)));
		assertEquals(2, dir.list().length);
		row(1, R.id.img).performClick();
		assertTrue(Host.waitFor(() -> "Something went wrong, please try again".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.GONE, row(1, R.id.progress_bar).getVisibility());
		assertEquals(R.drawable.ic_play_ringtone, icon(1));
		assertEquals(View.VISIBLE, row(1, R.id.img).getVisibility());
		// A retry shows the progress bar again and fails again with a second toast, leaving the
		// same two files.
		row(1, R.id.img).performClick();
		assertEquals(View.VISIBLE, row(1, R.id.progress_bar).getVisibility());
		assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() == 2));
		assertEquals(2, dir.list().length);
	}

	@Test
	public void aRowTappedWhileAnotherPreviewDownloadsKeepsItsOwnAudio() throws Exception {
		Files.write(new File(dir, "temp_Old Phone.mp3").toPath(), new byte[1]);
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		row(0, R.id.img).performClick();
		row(1, R.id.img).performClick();
		assertTrue(Host.finishTasks());
		idle(1200);
		assertTrue(playing(1));
		ShadowMediaPlayer current = players.get(players.size() - 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, current.getState());
		assertEquals(DataSource.toDataSource(new File(dir, "temp_Old Phone.mp3").getPath()), current.getDataSource());
	}
}
