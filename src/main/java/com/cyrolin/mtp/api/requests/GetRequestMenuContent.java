/*
 * Reads the answer's "content" string and runs it through checkStringData with the stored context;
 * MenuListFragment shows it below its list.
 */
package com.cyrolin.mtp.api.requests;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.cyrolin.mtp.api.AppRequest;
import com.cyrolin.mtp.utility.MyTinyPhoneUtils;

/** Processed data: the entry's text, a String. */
public class GetRequestMenuContent extends GetRequestJsonObject {

	Context mContext;

	public GetRequestMenuContent(int method, String url, ErrorListener errorListener, String tag, AppRequest request, Context mContext) {
		super(method, url, errorListener, tag, request);
		this.mContext = mContext;
	}

	@Override
	public void processData() {
		// optString gives a string even for a missing key, so checkStringData always gets a
		// non-null value.
		processedData = MyTinyPhoneUtils.checkStringData(getResponse().optString("content"), mContext);
	}
}
