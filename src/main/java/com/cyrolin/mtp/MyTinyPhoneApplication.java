package com.cyrolin.mtp;

import android.app.Application;

import com.cyrolin.mtp.database.MyDownloadsHelper;
import com.cyrolin.mtp.database.MyFavoritesHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Starts before any screen: sets up the image loader the adapters use and loads the download and
 * favourite caches that the detail screen and the pickers read.
 */
public class MyTinyPhoneApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		MyDownloadsHelper.getInstance(this).getDownloadList();
		MyFavoritesHelper.getInstance(this).getFavList();
	}
}
