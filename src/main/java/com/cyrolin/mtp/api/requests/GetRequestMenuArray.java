/*
 * Collects the strings of the answer's "menu" array, in order, into an ArrayList passed through
 * checkStringData; MenuListFragment lists them.
 */
package com.cyrolin.mtp.api.requests;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.cyrolin.mtp.api.AppRequest;
import com.cyrolin.mtp.utility.MyTinyPhoneUtils;

import org.json.JSONArray;

import java.util.ArrayList;

/** Processed data: the menu's entry titles, an ArrayList of String. */
public class GetRequestMenuArray extends GetRequestJsonObject {

	Context mContext;

	public GetRequestMenuArray(int method, String url, ErrorListener errorListener, String tag, AppRequest request, Context mContext) {
		super(method, url, errorListener, tag, request);
		this.mContext = mContext;
	}

	@Override
	public void processData() {
		ArrayList<String> menu = new ArrayList<String>();
		JSONArray array = getResponse().optJSONArray("menu");
		// optJSONArray gives null for a missing or non-array key, and the null check then leaves
		// the list empty; for example, {"menu":["A","B"]} gives two entries.
		for (int i = 0; array != null && i < array.length(); i++) {
			menu.add(MyTinyPhoneUtils.checkStringData(array.optString(i), mContext));
		}
		processedData = menu;
	}
}
