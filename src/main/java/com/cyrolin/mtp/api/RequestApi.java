/*
 * Builds URLs for the catalog web API and sends them as Volley requests. Each public fetch method
 * checks its listener and context and builds the URL from its arguments. It appends family=1 when
 * the family filter preference is on and creates the matching request class, tagged with the
 * endpoint's URL prefix. The request is then queued through RequestManager, and a
 * VolleyErrorListener is linked so failures reach the listener, which is told onRequestStarted. A
 * second path, sendRequest, performs a plain HTTP GET on a background thread with Apache
 * HttpClient and only logs the outcome. One shared instance is created on first use.
 */
package com.cyrolin.mtp.api;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyrolin.mtp.api.requests.GetRequestAppsData;
import com.cyrolin.mtp.api.requests.GetRequestCategoryData;
import com.cyrolin.mtp.api.requests.GetRequestGamesData;
import com.cyrolin.mtp.api.requests.GetRequestItemDetailData;
import com.cyrolin.mtp.api.requests.GetRequestJsonObject;
import com.cyrolin.mtp.api.requests.GetRequestMenuArray;
import com.cyrolin.mtp.api.requests.GetRequestMenuContent;
import com.cyrolin.mtp.api.requests.GetRequestRingtonesData;
import com.cyrolin.mtp.api.requests.GetRequestSearchData;
import com.cyrolin.mtp.api.requests.GetRequestSendFeedback;
import com.cyrolin.mtp.api.requests.GetRequestWallpapersData;
import com.cyrolin.mtp.data.MyTinyPhoneConstants;
import com.cyrolin.mtp.data.MyTinyPhonePreferences;
import com.cyrolin.mtp.utility.MyTinyPhoneUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RequestApi implements MyTinyPhoneConstants {
	
	private static RequestApi sInstance;
	
	/**
	 * Reassigned from RequestManager on every request, so it holds the queue used last.
	 */
	RequestQueue mRequestQueue;
	
	/**
	 * Created lazily on the first call and reused afterwards.
	 */
	public static RequestApi getInstance() {
		if (sInstance == null)
			sInstance = new RequestApi();
		return sInstance;
	}
	
	public void getSearchData(AppRequest listener ,String searchString, String screenSize, Context mContext) {
		if(listener == null || mContext == null)
			return;
		String url = null;
		try {
			// Only the search text is URL-encoded; screenSize is appended as given.
			url = "http://api.catalog.example/search?searchQuery=" + URLEncoder.encode(searchString, "UTF-8") + "&screenSize=" + screenSize;
			url = appendFamilyFilter(mContext, url);
			System.out.println(url);
			
			VolleyErrorListener errorListener = new VolleyErrorListener();
			GetRequestJsonObject mRequest = new GetRequestSearchData(Request.Method.GET, url, errorListener, "http://api.catalog.example/search?searchQuery=", listener);
			getJsonObject(mRequest, listener, mContext, errorListener);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}	
	
	public void getMenu(AppRequest listener ,String type, Context mContext) {
		// Locale.US keeps lowercasing independent of the device language, so "GAMES" becomes
		// "games" on every device.
		String url = "http://api.catalog.example/getMenu?type=" + type.toLowerCase(Locale.US);
		url = appendFamilyFilter(mContext, url);
		if(listener == null || mContext == null)
			return;

		// Same steps as getJsonObject, done inline for a GetRequestMenuArray, which also receives
		// the context.
		mRequestQueue =  RequestManager.getInstance(mContext);
		VolleyErrorListener errorListener = new VolleyErrorListener();
		GetRequestMenuArray mRequest = new GetRequestMenuArray(Request.Method.GET, url, errorListener, "http://api.catalog.example/getMenu?type=", listener, mContext);
		mRequestQueue.add(mRequest);
		errorListener.setRequestListener(listener, mRequest);
		mRequestQueue.start();
		listener.onRequestStarted(mRequest);
	}
	
	public void getMenuContent(AppRequest listener ,String type, Context mContext) {
		// Only spaces are escaped, so "Top Games" becomes "top%20games"; other reserved characters
		// pass through unchanged.
		String url = "http://api.catalog.example/getMenuContent?type=" + type.toLowerCase(Locale.US).replace(" ", "%20");
		url = appendFamilyFilter(mContext, url);
		if(listener == null || mContext == null)
			return;
		
		mRequestQueue =  RequestManager.getInstance(mContext);
		VolleyErrorListener errorListener = new VolleyErrorListener();
		GetRequestMenuContent mRequest = new GetRequestMenuContent(Request.Method.GET, url, errorListener, "http://api.catalog.example/getMenuContent?type=", listener, mContext);
		mRequestQueue.add(mRequest);
		errorListener.setRequestListener(listener, mRequest);
		mRequestQueue.start();
		listener.onRequestStarted(mRequest);
	}
	
	public void sendFeedback(AppRequest listener, String email, String message, Context mContext) {
		if(listener == null || mContext == null)
			return;
		
		String url;
		try {
			// Both values are fully percent-encoded; a null email or message becomes the text
			// "null" through String.valueOf.
			url = "http://api.catalog.example/sendFeedback?app=mtp&email=" + encodeQueryValue(email) + "&text=" + encodeQueryValue(message);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		url = appendFamilyFilter(mContext, url);
		url = url.replace(" ", "%20");
		
		VolleyErrorListener errorListener = new VolleyErrorListener();
		GetRequestJsonObject mRequest = new GetRequestSendFeedback(Request.Method.GET, url, errorListener, "http://api.catalog.example/sendFeedback?app=mtp&email=", listener);
		getJsonObject(mRequest, listener, mContext, errorListener);
	}
	
	public void getCategoryList(AppRequest listener, int itemType, Context mContext) {
		if(listener == null || mContext == null)
			return;
		
		VolleyErrorListener errorListener = new VolleyErrorListener();
		String name  = "";
		// Maps 0 to 3 onto the endpoint's item names; any other value leaves name empty, so the
		// query ends with "itemType=".
		switch (itemType) {
		case 0:
			name = "wallpapers";
			break;
		case 1:
			name = "ringtones";
			break;
		case 2:
			name = "games";
			break;
		case 3:
			name = "apps";
			break;		
		}
		
		String url = "http://api.catalog.example/getCategoryList?itemType=" + name;
		url = appendFamilyFilter(mContext, url);
		// The language code is added after the family filter. With the filter on, the URL reads
		// "...itemType=games&family=1&lang=" followed by the code.
		url = url + "&lang=" + MyTinyPhoneUtils.getCurrentLanguageCode(mContext);
		url = url.replace(" ", "%20");
		System.out.println(":: URL :: " + url);
		GetRequestJsonObject mRequest = new GetRequestCategoryData(Request.Method.GET, url, errorListener, "http://api.catalog.example/getCategoryList?itemType=", listener);
		getJsonObject(mRequest, listener, mContext, errorListener);
	}
	
	public void getItemData(AppRequest listener, int itemType, String itemId, Context mContext) {
		if(listener == null || mContext == null)
			return;
		
		String name  = "";
		switch (itemType) {
		case 0:
			name = "wallpapers";
			break;
		case 1:
			name = "ringtones";
			break;
		case 2:
			name = "games";
			break;
		case 3:
			name = "apps";
			break;		
		}
		// itemId is inserted unencoded, so it must already be URL-safe.
		String url = "http://api.catalog.example/getById?id=" + itemId + "&" + "itemType=" + name;
		url = appendFamilyFilter(mContext, url);
		VolleyErrorListener errorListener = new VolleyErrorListener();
		GetRequestJsonObject mRequest = new GetRequestItemDetailData(Request.Method.GET, url, errorListener, "http://api.catalog.example/getById?id=", listener);
		getJsonObject(mRequest, listener, mContext, errorListener);
	}
	
	/**
	 * itemType picks the endpoint family and request class (0 wallpapers, 1 ringtones, 2 games, 3
	 * apps), and dataType picks the list (10 recent, 11 featured, 12 popular). Example: itemType
	 * 1, dataType 12, start 20, limit 10, no category and the filter on give
	 * getPopularRingtones?start=20&limit=10&family=1.
	 */
	public void getListData(AppRequest listener, int dataType, int itemType, String categoryId, boolean isCategoryItem, String screenSize, int startIndex, int limit, Context mContext) {
		if(listener == null || mContext == null)
			return;
		
		String mTag = "";
		GetRequestJsonObject mRequest = null;
		VolleyErrorListener errorListener = new VolleyErrorListener();
		String url;
		
		// mTag is the endpoint without paging or category parameters, so every page of one list
		// shares a request tag.
		switch (itemType) {
		case 0:
			switch (dataType) {
			case 10:
				mTag = "http://api.catalog.example/getRecentWallpapers?screenSize=";
				break;
			case 11:
				mTag = "http://api.catalog.example/getFeaturedWallpapers?screenSize=";
				break;
			case 12:
				mTag = "http://api.catalog.example/getPopularWallpapers?screenSize=";
				break;
			}
			// Only wallpaper URLs carry screenSize. Their tag already ends in "?screenSize=", so
			// the paging parameters join with "&".
			url = appendStartAndLimit(mTag + screenSize, startIndex, limit);
			if(isCategoryItem)
				url += "&" + "categoryId=" + categoryId;
			url = appendFamilyFilter(mContext, url);		
			mRequest = new GetRequestWallpapersData(Request.Method.GET, url, errorListener , mTag, listener);
			break;
			
		case 1:
			switch (dataType) {
			case 10:
				mTag = "http://api.catalog.example/getRecentRingtones";
				break;
			case 11:
				mTag = "http://api.catalog.example/getFeaturedRingtones";
				break;
			case 12:
				mTag = "http://api.catalog.example/getPopularRingtones";
				break;
			}
			url = appendStartAndLimit(mTag, startIndex, limit);
			if(isCategoryItem)
				url += "&" + "categoryId=" + categoryId;
			url = appendFamilyFilter(mContext, url);
			mRequest = new GetRequestRingtonesData(Request.Method.GET, url, errorListener, mTag, listener);
			break;
			
		case 2:
			switch (dataType) {
			case 10:
				mTag = "http://api.catalog.example/getRecentGames";
				break;
			case 11:
				mTag = "http://api.catalog.example/getFeaturedGames";
				break;
			case 12:
				mTag = "http://api.catalog.example/getPopularGames";
				break;
			}
			url = appendStartAndLimit(mTag, startIndex, limit);
			if(isCategoryItem)
				url += "&" + "categoryId=" + categoryId;
			url = appendFamilyFilter(mContext, url);
			mRequest = new GetRequestGamesData(Request.Method.GET, url, errorListener, mTag, listener);
			break;
			
		case 3:
			switch (dataType) {
			case 10:
				mTag = "http://api.catalog.example/getRecentApps";
				break;
			case 11:
				mTag = "http://api.catalog.example/getFeaturedApps";
				break;
			case 12:
				mTag = "http://api.catalog.example/getPopularApps";
				break;
			}
			url = appendStartAndLimit(mTag, startIndex, limit);
			if(isCategoryItem)
				url += "&" + "categoryId=" + categoryId;
			url = appendFamilyFilter(mContext, url);
			mRequest = new GetRequestAppsData(Request.Method.GET, url, errorListener, mTag, listener);
			break;
			
		}
		getJsonObject(mRequest, listener, mContext, errorListener);
	}
	
	/**
	 * Shared last step of the fetch methods: queue the request, bind the error listener to this
	 * listener and task, start the queue, then tell the listener the request has begun.
	 */
	public void getJsonObject(GetRequestJsonObject mRequest, AppRequest listener, Context mContext, VolleyErrorListener errorListener) {
		mRequestQueue =  RequestManager.getInstance(mContext);
		mRequestQueue.add(mRequest);
		errorListener.setRequestListener(listener, mRequest);
		mRequestQueue.start();
		listener.onRequestStarted(mRequest);
	}
	
	private String appendFamilyFilter(Context mContext, String url) {
		MyTinyPhonePreferences preferences = MyTinyPhonePreferences.getPreferenceInstance(mContext);
		// Chooses "?" or "&" by whether the URL already has a query, so it works on any URL built
		// here.
		if (preferences.isFamilyFilterOn()) {
			if (url.contains("?"))
				url = url + "&" + "family=" + "1";
			else
				url = url + "?" + "family=" + "1";
		}
		return url;
	}
	
	private String encodeQueryValue(String value) throws UnsupportedEncodingException {
		// URLEncoder turns spaces into "+", which is then replaced with "%20", so "a b" becomes
		// "a%20b". A literal plus is already encoded as "%2B", so the replacement leaves it alone.
		return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
	}
	
	/**
	 * Example: "getRecentGames" with start 0 and limit 20 becomes
	 * "getRecentGames?start=0&limit=20".
	 */
	private String appendStartAndLimit(String url, int start, int limit) {
		if (url.contains("?"))
			url = url + "&" + "start=" + start + "&" + "limit=" + limit;
		else
			url = url + "?" + "start=" + start + "&" + "limit=" + limit;
		return url;
	}
	
	protected void sendRequest(final String url) {
		// The HTTP call runs in doInBackground; the empty pre- and post-execute hooks mean the
		// boolean result is never used.
		new AsyncTask <String, Long, Boolean>() {

			@Override
			protected void onPreExecute() {
			}
			
			@Override
			protected Boolean doInBackground(String... params) {
				return sendRequestSynchronous(params[0]);

			}
			
			@Override
			protected void onPostExecute(Boolean result) {

			}
		}.execute(url);
	}
	
	private boolean sendRequestSynchronous(String url) {
		boolean result = false;
		
		HttpClient client = new DefaultHttpClient();
    	HttpGet req = new HttpGet(url);
    	    	
		HttpResponse mHttpResponse;
		try {
			mHttpResponse = client.execute(req);

			StatusLine sl = mHttpResponse.getStatusLine();
			final int statusCode = sl.getStatusCode();
			System.out.println(statusCode);
			// Only status 200 counts as success; the body is read and printed but not returned.
			if(statusCode == 200) {
				String mResponse = buildStringResponse(mHttpResponse);
				System.out.println(mResponse);
				result = true;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e){
			
		}finally{
			// Shutting down the connection manager releases the connections of this call's client,
			// which is created fresh each time.
			try{
				if(client != null)
					client.getConnectionManager().shutdown();
			}catch(Exception e){}
		}
		return result;
	}
	
	public String buildStringResponse(HttpResponse response) {
		HttpEntity entity = response.getEntity();
		String responseString = null;
		// With no entity the method returns null.
		if (entity != null) {
			final String UTF8 = "UTF-8";
			InputStream is;
			StringBuilder sb = null;
			try {
				is = entity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is, UTF8));
				String str;
				sb = new StringBuilder();
				// readLine drops line terminators and none are added back, so a body "a\nb"
				// becomes "ab".
				while ((str = br.readLine()) != null) {
					sb = sb.append(str);
				}
				br.close();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			responseString = sb.toString();
		}
		return responseString;
	}

	/**
	 * One instance is made per request. Its fields stay null until setRequestListener is called,
	 * so getJsonObject and the menu methods bind it right after queueing.
	 */
	class VolleyErrorListener implements Response.ErrorListener {

		AppRequest listener;
		BaseTask<?> task;
		
		void setRequestListener(AppRequest mListener, BaseTask<?> mTask) {
			listener = mListener;
			task = mTask;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Reports the failing task rather than the VolleyError. Details can be read from the
			// task's getErrorResponse, which parseNetworkError fills when the server sent a body.
			listener.onRequestFailed(task);
		}
	}
}
