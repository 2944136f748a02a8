/*
 * Maps the JSON answer onto JsonModels.BaseListData, the model for one item that
 * DetailViewActivity shows.
 */
package com.cyrolin.mtp.api.requests;

import com.android.volley.Response.ErrorListener;
import com.cyrolin.mtp.api.AppRequest;
import com.cyrolin.mtp.objects.JsonModels;

/** Processed data: JsonModels.BaseListData. */
public class GetRequestItemDetailData extends GetRequestJsonObject {

	public GetRequestItemDetailData(int method, String url, ErrorListener errorListener, String tag, AppRequest request) {
		super(method, url, errorListener, tag, request);
	}

	@Override
	public void processData() {
		// DetailViewActivity casts the result back to BaseListData in onRequestCompleted.
		processData(JsonModels.BaseListData.class);
	}
}
