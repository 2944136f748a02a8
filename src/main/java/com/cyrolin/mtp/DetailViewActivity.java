/*
 * Shows a single item and its actions. A stored JSON copy from the intent is shown at once.
 * Without one, the item is requested by type and id, and onRequestCompleted hands it to showData,
 * which enables the buttons. Download and set both run DownloadFile, which copies the file on a
 * background thread, records its path and, for set, passes the file to setItem. For ringtones,
 * setItem keeps ringtoneUri for the dialog callbacks and for the contact picker's result.
 */
package com.cyrolin.mtp;

import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.cyrolin.mtp.adapters.DetailViewPagerAdapter;
import com.cyrolin.mtp.api.BaseTask;
import com.cyrolin.mtp.api.RequestApi;
import com.cyrolin.mtp.api.requests.GetRequestItemDetailData;
import com.cyrolin.mtp.database.MyDownloadsHelper;
import com.cyrolin.mtp.database.MyFavoritesHelper;
import com.cyrolin.mtp.fragments.SetRingtoneDialogFragment;
import com.cyrolin.mtp.objects.JsonModels;
import com.cyrolin.mtp.utility.MyTinyPhoneUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.IconPageIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * One item of a type: its images, details and actions. Downloads and favourites hand the stored
 * item in "json"; otherwise it is fetched by "id".
 */
public class DetailViewActivity extends BaseActivity implements SetRingtoneDialogFragment.OnRingtoneClickListener
{
	/**
	 * Request code for the contact picker started in onContact; onActivityResult acts only on
	 * results that carry it.
	 */
	static final int PICK_CONTACT = 1;

	/**
	 * 0 behaves as a wallpaper, 1 as a ringtone and anything above 1 as an external link;
	 * bindviews, updateStates, setItem and DownloadFile all branch on it.
	 */
	int type;
	String id;
	/**
	 * Null until showData runs; every button handler reads it, which is why the buttons start
	 * disabled.
	 */
	JsonModels.BaseListData data;
	ImageView thumbnail;
	TextView title, category, downloads, info;
	Button download, favorite, set;
	ViewPager pager;
	IconPageIndicator indicator;
	DetailViewPagerAdapter mAdapter;
	/**
	 * Mirrors the favourites cache for this id; the favourite click flips it at once instead of
	 * re-reading the helper.
	 */
	boolean isFavorite;
	/**
	 * Stored by setItem before the ringtone dialog opens and read later by setDefaultRingtone and
	 * onActivityResult, so it must outlive that round trip.
	 */
	Uri ringtoneUri;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_view);
		setProgressVisibility(false);
		type = getIntent().getIntExtra("type", 0);
		id = getIntent().getStringExtra("id");
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Views and the pager adapter must exist before showData, which may run right below.
		bindviews();

		String json = getIntent().getStringExtra("json");
		if (json != null)
		{
			showData(new Gson().fromJson(json, JsonModels.BaseListData.class));
		}
		else
		{
			ImageLoader.getInstance().displayImage(getIntent().getStringExtra("thumbnail"), thumbnail);
			if (isConnected())
			{
				// This activity is both the context and the listener; the answer arrives in
				// onRequestCompleted.
				RequestApi.getInstance().getItemData(this, type, id, this);
			}
			else
			{
				// Offline there is no retry here, and the buttons stay disabled because data is
				// never set.
				showNetworkError();
			}
		}
	}

	private void bindviews()
	{
		thumbnail = (ImageView) findViewById(R.id.thumbnail);
		title = (TextView) findViewById(R.id.title);
		category = (TextView) findViewById(R.id.category);
		downloads = (TextView) findViewById(R.id.downloads);
		info = (TextView) findViewById(R.id.info);
		download = (Button) findViewById(R.id.download);
		favorite = (Button) findViewById(R.id.favorite);
		set = (Button) findViewById(R.id.set);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (IconPageIndicator) findViewById(R.id.indicator);
		mAdapter = new DetailViewPagerAdapter(getSupportFragmentManager(), this, type);
		pager.setAdapter(mAdapter);
		indicator.setViewPager(pager);

		download.setOnClickListener(this);
		favorite.setOnClickListener(this);
		set.setOnClickListener(this);
		// Games and apps are fetched from their link; only wallpapers and ringtones are set.
		if (type > 1)
		{
			download.setText(getString(R.string.get));
			set.setVisibility(View.GONE);
		}
		else
		{
			set.setText(getString(type == 0 ? R.string.set_wallpaper : R.string.set_ringtone));
		}
		download.setEnabled(false);
		favorite.setEnabled(false);
		set.setEnabled(false);
	}

	private void showData(JsonModels.BaseListData item)
	{
		data = item;
		ImageLoader.getInstance().displayImage(data.thumbnail, thumbnail);
		title.setText(checkStringData(data.title));
		category.setText(getString(R.string.in) + " " + checkStringData(data.catName));
		downloads.setText(checkStringData(data.downloads));
		info.setText(checkStringData(data.added) + "  " + checkStringData(data.fileSize));
		ArrayList<String> images = data.images;
		// An item with no image list still gets one page: for example, null images give the pager
		// a single entry, the thumbnail url.
		if (images == null || images.isEmpty())
		{
			images = new ArrayList<String>();
			images.add(data.thumbnail);
		}
		mAdapter.setData(images);
		indicator.notifyDataSetChanged();

		// The caches are keyed by the integer value of id, so a non-numeric id throws
		// NumberFormatException here and in getDownloadedFile.
		isFavorite = MyFavoritesHelper.getInstance(this).favItems.contains(Integer.parseInt(id));
		download.setEnabled(true);
		favorite.setEnabled(true);
		set.setEnabled(true);
		updateStates();
	}

	private void updateStates()
	{
		favorite.setText(getString(isFavorite ? R.string.remove_favorite : R.string.add_favorite));
		if (type <= 1)
		{
			// The label depends on the file existing on disk, not just on the recorded path; types
			// above 1 keep the label set in bindviews.
			download.setText(getString(getDownloadedFile() != null ? R.string.downloaded : R.string.download));
		}
	}

	/** The item's file when it has been downloaded and is still there, else null. */
	private File getDownloadedFile()
	{
		String path = MyDownloadsHelper.getInstance(this).downloadedItems.get(Integer.parseInt(id));
		// Example: a recorded path whose file was since deleted gives null, so the screen offers
		// Download again.
		return path != null && new File(path).exists() ? new File(path) : null;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.download:
				if (type > 1)
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.downloadUrl)));
				}
				else if (getDownloadedFile() == null)
				{
					// Runs only when no downloaded file exists; otherwise the tap does nothing.
					new DownloadFile(false).execute();
				}
				break;
			case R.id.favorite:
				if (isFavorite)
				{
					MyFavoritesHelper.getInstance(this).deleteFavItem(type, new String[] { id });
				}
				else
				{
					MyFavoritesHelper.getInstance(this).insertFavItem(id, new Gson().toJson(data), String.valueOf(type),
							String.valueOf(System.currentTimeMillis()));
				}
				// The flag flips without waiting for the helper, so the label reflects the tap at
				// once.
				isFavorite = !isFavorite;
				updateStates();
				break;
			case R.id.set:
				// Setting works on the downloaded file, so the item is downloaded first if need be.
				if (getDownloadedFile() == null)
				{
					new DownloadFile(true).execute();
				}
				else
				{
					setItem(getDownloadedFile());
				}
				break;
		}
		super.onClick(v);
	}

	private void setItem(File file)
	{
		if (type == 0)
		{
			MyTinyPhoneUtils.setWallpaper(file, this);
		}
		else
		{
			ringtoneUri = MyTinyPhoneUtils.getRingtoneUri(file, data.title, this);
			// With no uri nothing can be applied, so the user is asked to retry and no dialog
			// opens.
			if (ringtoneUri == null)
			{
				showToast(getString(R.string.please_try_again));
				return;
			}
			SetRingtoneDialogFragment dialog = new SetRingtoneDialogFragment();
			dialog.setDialogButtonClickListener(this);
			dialog.show(getSupportFragmentManager(), SetRingtoneDialogFragment.class.getName());
		}
	}

	private void setDefaultRingtone(int ringtoneType)
	{
		RingtoneManager.setActualDefaultRingtoneUri(this, ringtoneType, ringtoneUri);
		showToast(getString(R.string.ringtone_set));
	}

	@Override
	public void onStandard(View v)
	{
		setDefaultRingtone(RingtoneManager.TYPE_RINGTONE);
	}

	@Override
	public void onContact(View v)
	{
		startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
	}

	@Override
	public void onNotification(View v)
	{
		setDefaultRingtone(RingtoneManager.TYPE_NOTIFICATION);
	}

	@Override
	public void onAlarm(View v)
	{
		setDefaultRingtone(RingtoneManager.TYPE_ALARM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result)
	{
		super.onActivityResult(requestCode, resultCode, result);
		// A cancelled pick or a result without a contact uri changes nothing.
		if (requestCode == PICK_CONTACT && resultCode == RESULT_OK && result != null && result.getData() != null)
		{
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtoneUri.toString());
			// Writing CUSTOM_RINGTONE on the picked contact's uri gives only that contact this
			// ringtone.
			getContentResolver().update(result.getData(), values, null, null);
			showToast(getString(R.string.ringtone_set));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home: finish();
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public <T> void onRequestCompleted(BaseTask<T> task)
	{
		// The cast holds because the only request this activity starts is the item detail fetch.
		showData((JsonModels.BaseListData) ((GetRequestItemDetailData) task).getProcessedData());
		super.onRequestCompleted(task);
	}

	/**
	 * Saves the item's file into its type's folder and records it; then sets it when asked to.
	 */
	private class DownloadFile extends AsyncTask<Void, Void, File>
	{
		/**
		 * True when started from the set button, so the file is applied once it is saved.
		 */
		boolean setAfter;

		DownloadFile(boolean setAfter)
		{
			this.setAfter = setAfter;
		}

		@Override
		protected void onPreExecute()
		{
			setProgressVisibility(true);
			download.setEnabled(false);
		}

		@Override
		protected File doInBackground(Void... params)
		{
			// Example: type 0 with the title Sunset writes Sunset.jpg into type 0's folder; any
			// other type gets .mp3.
			File file = new File(MyTinyPhoneUtils.getOutputMediaFile(type), data.title + (type == 0 ? ".jpg" : ".mp3"));
			try
			{
				InputStream input = new URL(data.downloadUrl).openStream();
				OutputStream output = new FileOutputStream(file);
				byte buffer[] = new byte[4096];
				int count;
				// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
				while ((count = input.read(buffer)) != -1)
				{
					output.write(buffer, 0, count);
				}
				output.close();
				input.close();
				return file;
			}
			catch (Exception e)
			{
				// Any failure, from opening the url to a write, removes the partial file and
				// returns null, which onPostExecute reports as a network error.
				file.delete();
				return null;
			}
		}

		@Override
		protected void onPostExecute(File file)
		{
			setProgressVisibility(false);
			download.setEnabled(true);
			if (file == null)
			{
				showNetworkError();
				return;
			}
			// Only a successful copy is recorded; the path saved here is what getDownloadedFile
			// later checks.
			MyDownloadsHelper.getInstance(DetailViewActivity.this).insertDownloadItem(id, new Gson().toJson(data), file.getPath(),
					String.valueOf(type), String.valueOf(System.currentTimeMillis()));
			// The helper records the path in the background; the screen shows it at once.
			MyDownloadsHelper.getInstance(DetailViewActivity.this).downloadedItems.put(Integer.parseInt(id), file.getPath());
			updateStates();
			showToast(getString(R.string.downloaded_successfully));
			if (setAfter)
			{
				setItem(file);
			}
		}
	}
}
