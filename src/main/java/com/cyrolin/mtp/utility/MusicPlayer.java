/*
 * Wraps one MediaPlayer to load a track from a path, play, pause and stop it, and report state
 * changes to a single optional listener. prepareMusicPlayer starts asynchronous preparation, and
 * onPrepared then sets isPrepared. Only after that does play start playback and post a Handler
 * tick every 400 ms that reports an estimated progress fraction. pause, stop, completion, release
 * and dispose each remove the pending tick, and playerState records the last state these calls
 * set.
 */
package com.cyrolin.mtp.utility;

import android.media.MediaPlayer;
import android.os.Handler;

import java.io.IOException;

public class MusicPlayer implements MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener {

	MediaPlayer mediaPlayer;
	private OnMusicPlayerStateChangeListener mMusicPlayerListener;
	private AudioPlayingState playerState;

	public enum AudioPlayingState {
		PLAY, PAUSE, COMPLETE, NOT_STARTED,
		PREPARED,PREPARING,PLAYING
	}
	
	/**
	 * Set only by onPrepared and cleared on each new prepare and on stop; play does nothing while
	 * it is false.
	 */
	boolean isPrepared = false;
	/**
	 * Elapsed milliseconds estimated from ticks, not read from the player; it grows by 400 on each
	 * tick while the tick is posted.
	 */
	int duration = 0;
	Handler progressHandler = new Handler();
	Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				playerState = AudioPlayingState.PLAYING;
				float fractionComplete = getFractionComplete();
				if(mMusicPlayerListener != null){
					mMusicPlayerListener.onPlaying(fractionComplete);
				}
			}
			duration += 400;
			progressHandler.postDelayed(progressRunnable, 400);
		}
	};

	/**
	 * Divides the tick counter by the track length: 10 ticks give 4000 ms, which over a 20000 ms
	 * track is 0.2.
	 */
	public float getFractionComplete() {
		return duration / (float)mediaPlayer.getDuration();
	}

	public MusicPlayer() {
		
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		playerState = AudioPlayingState.NOT_STARTED;
		mediaPlayer = new MediaPlayer();
	}

	public void setOnMusicPlayerStateChangeListener(OnMusicPlayerStateChangeListener listener) {
		mMusicPlayerListener = listener;
	}
	
	public void prepareMusicPlayer(String filePath) {

		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			// A player that already holds a track goes back to idle, with its progress ticks stopped,
			// so the new source can be set. The counter restarts at zero for it.
			mediaPlayer.reset();
			isPrepared = false;
			removecallbacks();
			duration = 0;
			mediaPlayer.setDataSource(filePath);
			playerState = AudioPlayingState.PREPARING;
			// Preparation runs in the background, so onPrepared arrives later and isPrepared stays
			// false until then.
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * After this, only prepareMusicPlayer creates a new player; the other methods that touch
	 * mediaPlayer directly need one to exist.
	 */
	public void dispose() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.release();
		mediaPlayer = null;
		removecallbacks();
	}

	public boolean isLooping() {
		return mediaPlayer.isLooping();
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	/**
	 * True before preparation finishes and after stop, since both leave isPrepared false.
	 */
	public boolean isStopped() {
		return !isPrepared;
	}

	public void toggleAudio() {
		playPauseAudio(!isPlaying());
	}

	public void playPauseAudio(boolean isPlay) {
		if (mediaPlayer != null) {
			if (!isPlay) {
				pause();

			} else {
				play();
			}
		}
	}

	public boolean isPrepared() {
		return isPrepared;
	}
	
	

	/**
	 * Overwrites the recorded state without touching the player.
	 */
	public void setPlayingState(AudioPlayingState state) {
		playerState = state;
	}
	

	public void pause() {
		if (mediaPlayer.isPlaying()) {
			playerState = AudioPlayingState.PAUSE;
			mediaPlayer.pause();
			if(mMusicPlayerListener != null){
				mMusicPlayerListener.onPlayerPause();
			}
		}
		removecallbacks();
	}
	

	public void play() {
		if (!mediaPlayer.isPlaying()) {
			try {

				synchronized (this) {
					if (isPrepared) {
						mediaPlayer.start();
						playerState = AudioPlayingState.PLAY;
						// The first tick runs without delay and then reposts itself every 400 ms.
						progressHandler.post(progressRunnable);
						if(mMusicPlayerListener != null){
							mMusicPlayerListener.onPlayerPlay();
						}
					}
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}
	}

	public void setLooping(boolean isLooping) {
		mediaPlayer.setLooping(isLooping);
	}

	public void setVolume(float volume) {
		mediaPlayer.setVolume(volume, volume);
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		synchronized (this) {
			isPrepared = false;
		}
		removecallbacks();
	}
	
	public void release() {
		playerState = AudioPlayingState.NOT_STARTED;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			removecallbacks();
		}
	}
	
	/**
	 * Resets the counter so that a later play of the same prepared track counts from zero.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		playerState = AudioPlayingState.COMPLETE;
		if(mMusicPlayerListener != null){
			mMusicPlayerListener.onComplete();
		}
		duration = 0;
		removecallbacks();
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback does not start here; a caller must call play once this fires.
		isPrepared = true;
		playerState = AudioPlayingState.PREPARED;
		if(mMusicPlayerListener != null){
			mMusicPlayerListener.onPrepared();
		}
	}
	
	public void removecallbacks(){
		if (progressHandler != null) {
			progressHandler.removeCallbacks(progressRunnable);
		}
	}

	public AudioPlayingState getPlayerState(){
		return playerState;
	}
	
	public int getDuration() {
		// Returns -1 once the player has been released.
		return mediaPlayer!=null?mediaPlayer.getDuration():-1;
	}
	
	public interface OnMusicPlayerStateChangeListener{
		public void onPrepared();
		public void onComplete();
		public void onPlaying(float fractionComplete);
		public void onPlayerPause();
		public void onPlayerPlay();
		
		
	}
}
