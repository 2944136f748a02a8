/*
 * Creates the queue on the first call from the application context, so no activity is held;
 * synchronized so that concurrent first calls build only one.
 */
package com.cyrolin.mtp.api;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue.
 */
public class RequestManager {

	private static RequestQueue mRequestQueue;

	public static synchronized RequestQueue getInstance(Context context) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return mRequestQueue;
	}
}
