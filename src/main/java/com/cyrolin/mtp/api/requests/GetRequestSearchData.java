/*
 * Maps the JSON object answer onto JsonModels.SearchData; no state is kept beyond the base
 * processedData.
 */
package com.cyrolin.mtp.api.requests;

import com.android.volley.Response.ErrorListener;
import com.cyrolin.mtp.api.AppRequest;
import com.cyrolin.mtp.objects.JsonModels;

/** Processed data: JsonModels.SearchData. */
public class GetRequestSearchData extends GetRequestJsonObject {

	public GetRequestSearchData(int method, String url, ErrorListener errorListener, String tag, AppRequest request) {
		super(method, url, errorListener, tag, request);
	}

	@Override
	public void processData() {
		// getProcessedData returns the SearchData object after this runs, and null before.
		processData(JsonModels.SearchData.class);
	}
}
