/*
 * Wraps one private SharedPreferences file with a getter and a setter for each key; the getters
 * fall back to false or 0 for a key never written, and the setters commit synchronously.
 */
package com.cyrolin.mtp.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the family filter, and the rate prompt's launch count and opt-out.
 */
public class MyTinyPhonePreferences {

	private static final String PREF_NAME = "mytinyphone_prefs";
	private static final String FAMILY_FILTER = "family_filter";
	private static final String DONT_SHOW_RATER = "dont_show_rater";
	private static final String LAUNCH_COUNT = "launch_count";

	private static MyTinyPhonePreferences mInstance;
	private SharedPreferences mPref;

	private MyTinyPhonePreferences(Context context) {
		// The application context keeps this long-lived singleton from holding an activity.
		mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static MyTinyPhonePreferences getPreferenceInstance(Context context) {
		// Created on the first call; the context arguments of later calls are ignored.
		if (mInstance == null) {
			mInstance = new MyTinyPhonePreferences(context);
		}
		return mInstance;
	}

	public boolean isFamilyFilterOn() {
		return mPref.getBoolean(FAMILY_FILTER, false);
	}

	public void setFamilyFilter(boolean on) {
		mPref.edit().putBoolean(FAMILY_FILTER, on).commit();
	}

	public boolean getDontShowRater() {
		return mPref.getBoolean(DONT_SHOW_RATER, false);
	}

	public void setDontShowRater(boolean dontShow) {
		mPref.edit().putBoolean(DONT_SHOW_RATER, dontShow).commit();
	}

	public int getLaunchCount() {
		// Starts at 0 until setLaunchCount first stores a value.
		return mPref.getInt(LAUNCH_COUNT, 0);
	}

	public void setLaunchCount(int count) {
		mPref.edit().putInt(LAUNCH_COUNT, count).commit();
	}
}
