/*
 * Keeps the raw JSONObject as processed data through the base processData and also pulls out its
 * "message" value.
 */
package com.cyrolin.mtp.api.requests;

import com.android.volley.Response.ErrorListener;
import com.cyrolin.mtp.api.AppRequest;

/** Sends feedback; message holds the server's reply. */
public class GetRequestSendFeedback extends GetRequestJsonObject {

	public String message;

	public GetRequestSendFeedback(int method, String url, ErrorListener errorListener, String tag, AppRequest request) {
		super(method, url, errorListener, tag, request);
	}

	@Override
	public void processData() {
		super.processData();
		// Filled on the pool thread, so read it only after completion is delivered.
		message = getResponse().optString("message");
	}
}
