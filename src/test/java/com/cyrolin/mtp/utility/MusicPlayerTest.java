/*
 * Tests MusicPlayer with two 3000 ms tracks registered in ShadowMediaPlayer. playTrack() prepares
 * a track, idles the main looper so that preparation completes, plays it, and then requires the
 * progress runnable to be scheduled. The tests check that a second track replaces the first, and
 * that stop() and dispose() unschedule the progress ticks.
 */
package com.cyrolin.mtp.utility;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

	MusicPlayer player = new MusicPlayer();

	@Before
	public void tracks() {
		for (String track : new String[] { "/a.mp3", "/b.mp3" })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	void playTrack(String track) {
		// EMULATE makes calls made in the wrong player state behave as a real MediaPlayer's would.
		shadowOf(player.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		player.prepareMusicPlayer(track);
		shadowOf(Looper.getMainLooper()).idle();
		player.play();
		assertTrue(player.isPlaying());
		assertTrue(player.progressHandler.hasCallbacks(player.progressRunnable));
	}

	@Test
	public void aSecondTrackReplacesThePlayingOne() {
		playTrack("/a.mp3");
		playTrack("/b.mp3");
		assertEquals(DataSource.toDataSource("/b.mp3"), shadowOf(player.mediaPlayer).getDataSource());
	}

	@Test
	public void stopAndDisposeEndTheProgressTicks() {
		playTrack("/a.mp3");
		player.stop();
		assertFalse(player.progressHandler.hasCallbacks(player.progressRunnable));
		playTrack("/b.mp3");
		player.dispose();
		assertFalse(player.progressHandler.hasCallbacks(player.progressRunnable));
	}
}
