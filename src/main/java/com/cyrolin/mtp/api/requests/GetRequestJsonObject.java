package com.cyrolin.mtp.api.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cyrolin.mtp.api.AppRequest;
import com.cyrolin.mtp.api.BaseTask;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * A request whose answer is a JSON object. Subclasses turn it into their model in processData,
 * which runs off the main thread before the listener is told.
 */
public class GetRequestJsonObject extends BaseTask<JSONObject> {

	protected Object processedData;

	public GetRequestJsonObject(int method, String url, ErrorListener errorListener, String tag, AppRequest request) {
		super(method, url, errorListener, tag, request);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	public void processData() {
		processedData = getResponse();
	}

	/** Maps the answer onto one of JsonModels' classes by its field names. */
	protected void processData(Class<?> model) {
		processedData = new Gson().fromJson(getResponse().toString(), model);
	}

	public Object getProcessedData() {
		return processedData;
	}
}
