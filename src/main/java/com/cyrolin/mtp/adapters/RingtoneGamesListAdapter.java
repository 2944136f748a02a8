/*
 * Shows downloadable items in a ListView. For type 1, each row's image becomes a play and pause
 * button that previews audio through the adapter's one MusicPlayer. A tap on a new row records
 * itemClickedPosition and releases the old player, then makes a new one. That player plays a saved
 * file or a cached preview, or first downloads the preview in an AsyncTask. MusicPlayerListener
 * updates the tapped row's widgets as the player's state changes. It also marks that row as having
 * transient state so the ListView keeps it rather than recycling it. When the row is bound again,
 * getView rebuilds its look from the player's current state. Other types only load a thumbnail.
 */
package com.cyrolin.mtp.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrolin.mtp.R;
import com.cyrolin.mtp.utility.MusicPlayer;
import com.cyrolin.mtp.utility.MyTinyPhoneUtils;

import de.passsy.holocircularprogressbar.HoloCircularProgressBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class RingtoneGamesListAdapter extends BaseItemListAdapter{

	/**
	 * Created only for type 1, and replaced on each tap on a new row.
	 */
	MusicPlayer player;
	/**
	 * The row view of the tapped item, the one flagged with transient state.
	 */
	private View currentlyPlayingView;
	int type;
	// -999 means no item has been clicked for playback
	public int itemClickedPosition = -999;
	/**
	 * Used only to test whether a position is on screen.
	 */
	ListView list;

	public RingtoneGamesListAdapter(Context mContext, int type, ListView list) {
		super(mContext);
		this.type=type;
		this.list=list;
		if(type==1)
		player = new MusicPlayer();
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// The child lookups run once per inflated view, and their results are cached in the view's
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ringtone_list_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.category = (TextView) convertView
					.findViewById(R.id.category);
			holder.downloads = (TextView) convertView
					.findViewById(R.id.downloads);
			holder.selector = convertView.findViewById(R.id.selector);
			holder.playerProgress = (HoloCircularProgressBar) convertView
					.findViewById(R.id.playerProgress);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progress_bar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(MyTinyPhoneUtils.checkStringData(getItem(pos).title,
				mContext));
		holder.category.setText(mContext.getString(R.string.in) + " "
				+ MyTinyPhoneUtils.checkStringData(getItem(pos).catName, mContext));
		holder.downloads.setText(MyTinyPhoneUtils
				.checkStringData(getItem(pos).downloads, mContext));

		if (mSelection.contains(pos)) {

			final View v = convertView;
			holder.selector.setVisibility(View.VISIBLE);
			// Below Honeycomb, the overlay's height is set in a posted Runnable, so that it uses
			// the row height once the row has been laid out.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						holder.selector
								.setLayoutParams(new FrameLayout.LayoutParams(
										FrameLayout.LayoutParams.MATCH_PARENT,
										v.getHeight()));

					}
				});
			}

		} else {
			holder.selector.setVisibility(View.GONE);
		}
		switch (type) {
		case 1:
			// Every bind first resets the row to idle, because a recycled view may still show
			// another row's playback. The state is then restored only if this is the tapped
			// position.
			convertView.findViewById(R.id.playerProgress).setVisibility(View.VISIBLE);
			holder.img.setOnClickListener(new MusicPlayerOnClickListener(pos,
					convertView, holder));
			holder.img.setVisibility(View.VISIBLE);
			holder.img.setImageResource(R.drawable.ic_play_ringtone);
			holder.progress.setVisibility(View.GONE);
			holder.progress.setIndeterminate(false);
			holder.playerProgress.setProgress(0.0f);
			if (itemClickedPosition == pos) {
				// Points the listener at this newly bound view, so later callbacks change the
				// widgets now on screen.
				currentlyPlayingView = convertView;
				player.setOnMusicPlayerStateChangeListener(new MusicPlayerListener(currentlyPlayingView));
				switch (player.getPlayerState()) {
				case PREPARING:
					holder.progress.setVisibility(View.VISIBLE);
					holder.progress.setIndeterminate(true);
					holder.img.setVisibility(View.GONE);
					break;
				// A player found already prepared is toggled, just as onPrepared does.
				case PREPARED:
					player.toggleAudio();
					break;
				case PLAY:
					holder.img.setImageResource(R.drawable.ic_pause);
					break;
				case PLAYING:
					holder.img.setImageResource(R.drawable.ic_pause);
					holder.playerProgress.setProgress(player.getFractionComplete());
					break;
				// The play icon set above stays in place, and only the progress is restored.
				case PAUSE:
					holder.playerProgress.setProgress(player.getFractionComplete());
					break;
				}
			}
			break;
		default:
			imgloader.displayImage(getItem(pos).thumbnail,holder.img, options);
			break;
		}
		return convertView;
	}

	public void notifyDataset() {
		if (player != null) {
			// Releases the player but keeps the reference, so later calls on player still reach
			// this released object.
			player.release();
		}
		notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		// Clears the tapped position and the transient flag, so the row can be recycled again and
		// redraws as idle.
		itemClickedPosition = -999;
		if (currentlyPlayingView != null) {
			ViewCompat.setHasTransientState(currentlyPlayingView, false);
		}
		currentlyPlayingView = null;
		notifyDataset();
	}

	private class MusicPlayerOnClickListener implements View.OnClickListener {
		int position;
		final View mainview;
		ViewHolder holder;

		public MusicPlayerOnClickListener(int position, View mainview,
				ViewHolder holder) {
			this.position = position;
			this.mainview = mainview;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// A tap on another row starts new playback. A second tap on the same row toggles play
			// and pause.
			if (itemClickedPosition != position) {
				itemClickedPosition = position;
				// Releases the old player before it is replaced, and refreshes the rows so the
				// previous row shows idle.
				notifyDataset();
				player = new MusicPlayer();
				player.setOnMusicPlayerStateChangeListener(new MusicPlayerListener(
						mainview));
				player.removecallbacks();
				// A fully saved file named after the title comes first. After it comes a preview
				// named "temp_" plus the title.
				File downloadedfile = mediaFile(getItem(position).title + ".mp3");
				if (downloadedfile != null && downloadedfile.exists()) {
					player.prepareMusicPlayer(downloadedfile.getPath());
				} else {
					// play from a previously downloaded preview, or download it first
					File tempfile = mediaFile("temp_"
							+ getItem(position).title + ".mp3");

					// mediaFile returns null when the name resolves outside the media folder. The
					// tap is then undone, so the next tap starts over.
					if (tempfile == null) {
						itemClickedPosition = -999;
						MyTinyPhoneUtils.showToast(
								mContext.getString(R.string.please_try_again), mContext);
						return;
					}
					if (tempfile.exists()) {
						player.prepareMusicPlayer(tempfile.getPath());
					} else {
						// Set to PREPARING so that getView shows the spinner if the row is rebound
						// while the download runs.
						player.setPlayingState(MusicPlayer.AudioPlayingState.PREPARING);
						new DownloadAudioFile(position, tempfile)
								.execute("");
					}
				}
				// The spinner stands in for the play icon until onPrepared restores it.
				holder.progress.setVisibility(View.VISIBLE);
				holder.progress.setIndeterminate(true);
				holder.img.setVisibility(View.GONE);

			} else {
				player.toggleAudio();
			}

		}

	}

	private class DownloadAudioFile extends AsyncTask<String, Integer, Boolean> {
		File tempfile;
		int position;
		// The player of the tap that started this download. A later tap replaces the adapter's one.
		MusicPlayer tapPlayer = player;

		DownloadAudioFile(int pos, File tempfile) {
			this.position = pos;
			this.tempfile = tempfile;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... param) {

			// With no rows or an empty download URL the result is false, which undoes the tap and
			// shows the retry toast.
			if (data!=null&&!MyTinyPhoneUtils.checkStringData(getItem(position).downloadUrl,
					mContext).isEmpty()) {
				try {
					URL url = new URL(getItem(position).downloadUrl);
					URLConnection conexion = url.openConnection();
					conexion.connect();
					InputStream input = new BufferedInputStream(url.openStream());
					MyTinyPhoneUtils.delete(MyTinyPhoneUtils
							.getOutputMediaFile(1));
					OutputStream output = new FileOutputStream(tempfile);
					// Copies in 1 KB chunks. This local data hides the adapter's data field.
					byte data[] = new byte[1024];
					int count;
					while ((count = input.read(data)) != -1) {
						output.write(data, 0, count);
					}
					output.flush();
					output.close();
					input.close();
					return true;
				} catch (Exception e) {
					return false;
				}
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Drops the result if a later tap has replaced the player since this download began.
			if (tapPlayer != player)
				return;
			if (result)
				player.prepareMusicPlayer(tempfile.getPath());
			else {
				// The click is undone and the row shown idle, so the next tap starts over.
				itemClickedPosition = -999;
				notifyDataset();
				MyTinyPhoneUtils.showToast(
						mContext.getString(R.string.please_try_again), mContext);
			}
			super.onPostExecute(result);
		}
	}

	private class MusicPlayerListener implements MusicPlayer.OnMusicPlayerStateChangeListener {

		final View mainView;
		ImageView img;
		HoloCircularProgressBar playerProgress;
		ProgressBar progress;

		/**
		 * Making a listener moves the transient flag from the previous playing row to this view.
		 */
		public MusicPlayerListener(View view) {
			mainView = view;
			playerProgress = (HoloCircularProgressBar) view
					.findViewById(R.id.playerProgress);
			progress = (ProgressBar) view.findViewById(R.id.progress_bar);
			img = (ImageView) view.findViewById(R.id.img);
			if (currentlyPlayingView != null) {
				ViewCompat.setHasTransientState(currentlyPlayingView, false);
			}
			currentlyPlayingView = mainView;
			ViewCompat.setHasTransientState(currentlyPlayingView, true);
		}

		@Override
		public void onPlaying(float fraction) {
			// Each callback changes widgets only while the tapped position is on screen. A row
			// that scrolls back in gets its state from getView instead.
			if (isPositionVisible(itemClickedPosition)) {
				playerProgress.setProgress(fraction);
			}
		}

		@Override
		public void onPrepared() {
			if (isPositionVisible(itemClickedPosition)) {
				img.setVisibility(View.VISIBLE);
				img.setImageResource(R.drawable.ic_play_ringtone);
				progress.setVisibility(View.GONE);
				progress.setIndeterminate(false);
				// Playback starts as soon as the file is prepared, with no second tap needed.
				player.toggleAudio();
			}

		}

		@Override
		public void onComplete() {
			if (isPositionVisible(itemClickedPosition)) {
				img.setImageResource(R.drawable.ic_play_ringtone);
				playerProgress.setProgress(0.0f);
			}
		}

		@Override
		public void onPlayerPlay() {
			if (isPositionVisible(itemClickedPosition)) {
				img.setImageResource(R.drawable.ic_pause);
			}
		}

		@Override
		public void onPlayerPause() {
			if (isPositionVisible(itemClickedPosition)) {
				img.setImageResource(R.drawable.ic_play_ringtone);
			}
		}
	}

	class ViewHolder {

		ImageView img;
		TextView title, category, downloads;
		HoloCircularProgressBar playerProgress;
		ProgressBar progress;
		View selector;
	}

	/**
	 * Resolves name inside the media folder. It returns null if the canonical path leaves that
	 * folder, or on an IOException. The separator added to base keeps a sibling folder whose name
	 * starts with the same text from passing.
	 */
	private File mediaFile(String name) {
		File dir = new File(MyTinyPhoneUtils.getOutputMediaFile(1), ".");
		File file = new File(MyTinyPhoneUtils.getOutputMediaFile(1), name);
		try {
			String base = dir.getCanonicalPath() + File.separator;
			if (file.getCanonicalPath().startsWith(base)) {
				return file;
			}
		} catch (IOException e) {
		}
		return null;
	}

	private boolean isPositionVisible(int pos) {
		int firstVisibleItem = list.getFirstVisiblePosition();
		// This is the first position plus the child count less one, and both ends of the check
		// are inclusive. With first 5 and 4 children, positions 5 through 8 pass.
		int lastVisibleItem = list.getFirstVisiblePosition()
				+ list.getChildCount() - 1;
		return (firstVisibleItem <= pos && lastVisibleItem >= pos);

	}


}
