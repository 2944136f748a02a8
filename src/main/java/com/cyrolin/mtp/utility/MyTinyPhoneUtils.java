package com.cyrolin.mtp.utility;

import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.cyrolin.mtp.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Helpers shared by the screens: network state, toasts, analytics, input checks, the download
 * folders, and setting wallpapers and ringtones.
 */
public class MyTinyPhoneUtils {

	private static final String[] FOLDERS = { "Wallpapers", "Ringtones", "Games", "Apps" };

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showToast(String msg, Context context) {
		if (context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showNetworkError(Context context) {
		if (context != null) {
			showToast(context.getString(R.string.network_error), context);
		}
	}

	/** Never null: a missing value shows as empty text. */
	public static String checkStringData(String temp, Context context) {
		return temp == null || temp.equals("null") ? "" : temp;
	}

	public static void sendAnalytics(Context context, String action, String label, int type, String screen) {
		Log.i("Analytics", screen + ": " + action + " / " + label + " / " + type);
	}

	public static boolean validateEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static void setWallpaper(File file, Context context) {
		try {
			WallpaperManager.getInstance(context).setBitmap(BitmapFactory.decodeFile(file.getPath()));
			showToast(context.getString(R.string.wallpaper_set), context);
		} catch (IOException e) {
			showToast(context.getString(R.string.please_try_again), context);
		}
	}

	/**
	 * Adds a copy of the file to the media store as a ringtone, notification and alarm sound (the
	 * store takes no file path since Android 10), and returns its Uri, or null when that fails.
	 */
	public static Uri getRingtoneUri(File file, String title, Context context) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		values.put(MediaStore.MediaColumns.TITLE, checkStringData(title, context));
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		if (uri != null) {
			try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
				Files.copy(file.toPath(), out);
			} catch (IOException e) {
				return null;
			}
		}
		return uri;
	}

	/** The download folder of a type (0 wallpapers, 1 ringtones, 2 games, 3 apps), made if missing. */
	public static File getOutputMediaFile(int type) {
		File dir = new File(new File(Environment.getExternalStorageDirectory(), "MyTinyPhone"), FOLDERS[type]);
		dir.mkdirs();
		return dir;
	}

	/** Clears the temp_ previews in a folder; the folder and full downloads stay. */
	public static void delete(File dir) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().startsWith("temp_")) {
				files[i].delete();
			}
		}
	}

	public static String getCurrentLanguageCode(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}
}
