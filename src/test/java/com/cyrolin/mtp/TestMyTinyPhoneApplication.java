package com.cyrolin.mtp;

import com.cyrolin.mtp.api.RequestApi;
import com.cyrolin.mtp.api.RequestManager;
import com.cyrolin.mtp.data.MyTinyPhonePreferences;
import com.cyrolin.mtp.database.MyDownloadsHelper;
import com.cyrolin.mtp.database.MyFavoritesHelper;

/**
 * Robolectric starts this in place of the app's Application for each test: the app's singletons
 * hold the previous test's context, so they are dropped first.
 */
public class TestMyTinyPhoneApplication extends MyTinyPhoneApplication {

	@Override
	public void onCreate() {
		for (Class<?> c : new Class<?>[] { MyDownloadsHelper.class, MyFavoritesHelper.class, MyTinyPhonePreferences.class,
				RequestApi.class, RequestManager.class }) {
			for (java.lang.reflect.Field f : c.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers())
						&& (f.getType() == c || f.getName().equals("mRequestQueue"))) {
					try {
						f.setAccessible(true);
						f.set(null, null);
					} catch (IllegalAccessException e) {
						throw new AssertionError(e);
					}
				}
			}
		}
		super.onCreate();
	}
}
