/*
 * Base for the app's Volley requests, adding tagging, a fixed retry policy, custom headers and a
 * request body taken from either an HttpEntity or a string. Volley calls getBodyContentType,
 * getBody and getHeaders while sending, parseNetworkError on failure and deliverResponse(T) on
 * success. A successful response is stored and then either passed to a Volley Response.Listener
 * or, when none was given, handed to RequestPoolManager. Subclasses implement processData and can
 * call sendMessage to have the AppRequest listener told of completion on the main thread. On
 * failure the server's error body is kept for getErrorResponse.
 */
package com.cyrolin.mtp.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.cyrolin.mtp.data.MyTinyPhoneConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

public abstract class BaseTask<T> extends Request<T> implements MyTinyPhoneConstants {
 
	protected AppRequest requestListener;
	protected String requestTag;
	protected String url;
	protected Response.Listener<T> mListener;

	/**
	 * Defaults reported by getStatus and getMessage until a subclass changes them.
	 */
	protected boolean status = false;
	protected String message = "";

	/** Charset for request. */
	protected static final String PROTOCOL_CHARSET = "utf-8";

	/** Content type for request. */
	protected static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

	/**
	 * With DefaultRetryPolicy each retry adds the current timeout times the multiplier. The
	 * timeout goes 25000 ms, then 75000, then 225000, over up to three retries after the first
	 * attempt.
	 */
	protected static final int MY_SOCKET_TIMEOUT_MS = 25000;

	protected static final int DEFAULT_MAX_RETRIES = 3;
	protected static final int DEFAULT_BACKOFF_MULT = 2;
	protected Map<String, String> mBundle;

	protected HttpEntity mEntity;

	
	protected String mStringBody;
	protected Handler mHandler;
	protected T mResponse;
	protected String mErrorResponse;
	protected Map<String, String> headers = new HashMap<String, String>();

	public BaseTask(int method, String url, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		// Caching is off, so every call reaches the server.
		setShouldCache(false);
		this.url = url;
		setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
	}

	/**
	 * Constructor for tasks that report through an AppRequest. The tag also becomes the Volley
	 * request tag, so queued requests can be grouped or cancelled by it.
	 */
	public BaseTask(int method, String url, Response.ErrorListener errorListener, String tag, AppRequest request) {
		this(method, url, errorListener);
		this.url = url;
		requestTag = tag;
		requestListener = request;
		this.setTag(requestTag);
	}
	
	/**
	 * Constructor for tasks whose parsed result goes straight to a Volley Response.Listener
	 * instead of to RequestPoolManager.
	 */
	public BaseTask(int method, String url, Response.ErrorListener errorListener, String tag, Response.Listener<T> request) {
		this(method, url, errorListener);
		requestTag = tag;
		this.url = url;
		this.setTag(requestTag);
		mListener = request;
	}
	
	public abstract void processData();

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Returns the map set by setBundle, or null if none was set.
		return mBundle;
	}
	

	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
        NetworkResponse res = volleyError.networkResponse;
        System.out.println(volleyError.getMessage() + url);
        if(res != null) {
        	System.out.println("Status Code " + res.statusCode);
	        if (res.data != null) {
	        	System.out.println("Error  " + res.data.toString());
	        	// Keeps the raw error body, decoded with the platform default charset, so callers
	        	// can read the server's message through getErrorResponse after a failure.
	        	setErrorResponse(new String(res.data));
	        }
        }
        return super.parseNetworkError(volleyError);
    }

	public void setRequestListener(AppRequest listener) {
		this.requestListener = listener;
	}
	
	public AppRequest getRequestListener() {
		return requestListener;
	}
	
	/**
	 * Set the HttpEntity to be sent.
	 *
	 * @param entity
	 */
	public void setHttpEntity(HttpEntity entity) {
		mEntity = entity;
	}
	
	/**
	 * Get the HttpEntity to be sent.
	 *
	 * @return HttpEntity
	 */
	public HttpEntity getHttpEntity() {
		return mEntity;
	}
	
	/**
	 * Set the string to be sent as body of the request.
	 *
	 * @param body
	 *            String
	 */
	public void setStringBody(String body) {
		mStringBody = body;
	}

	/**
	 * Get the string body of the request.
	 *
	 * @return String body
	 */
	public String getStringBody() {
		return mStringBody;
	}

	public void setRequestTag(String tag) {
		this.requestTag = tag;
	}
	
	public String getRequestTag() {
		return requestTag;
	}

	public boolean getStatus() {
		return status;
	}
	
	public String getMessage() {
		return message;
	}
	
	protected Map<String, String> getBundle() {
		return mBundle;
	}

	protected void setBundle(Map<String, String> bundle) {
		mBundle = bundle;
	}
	
	@Override
	public Map<String, String> getHeaders() {
		// Returns the live map, so headers added later through setHeader are included; setting a
		// name again overwrites its value.
		return headers;
	}
	
	protected void setHeader(String title, String value){
		headers.put(title, value);
	}
	
	protected void setResponse(T response) {
		mResponse = response;
	}
	
	public T getResponse() {
		return mResponse;
	}
	
	protected void setErrorResponse(String message) {
		mErrorResponse = message;
	}
	
	public String getErrorResponse() {
		return mErrorResponse;
	}
	
	@Override
	public String getBodyContentType() {
		// The entity's own content type wins; otherwise the body is labelled as UTF-8 JSON.
		return mEntity == null ? PROTOCOL_CONTENT_TYPE : mEntity.getContentType().getValue();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		byte mBody[] = null;
		// An entity takes precedence over a string body. With neither, null is returned and the
		// request is sent without a body.
		if(mEntity != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				mEntity.writeTo(bos);
			} catch (IOException e) {
				VolleyLog.e("IOException writing to ByteArrayOutputStream");
			}
			// If writeTo failed, this holds only the bytes written before the error.
			mBody = bos.toByteArray();
		} else {
			try {
				if(mStringBody != null) {
					mBody = mStringBody.getBytes(PROTOCOL_CHARSET);
				}
			} catch (UnsupportedEncodingException uee) {
				VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mStringBody, PROTOCOL_CHARSET);
			}
		}
		return mBody;
	}

	protected void sendMessage() {
		// A Handler bound to the main looper makes deliverResponse run on the UI thread, whichever
		// thread calls sendMessage. A new handler is created on each call.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				deliverResponse();
			}
		};
		
		mHandler.sendEmptyMessage(0);
	}
	
	@Override
	protected void deliverResponse(T response) {
		// The result is stored first, so getResponse already returns it when the listeners run.
		setResponse(response);
		if(mListener != null) {
			mListener.onResponse(response);
		} else {
			// With no Response.Listener, the task itself is handed to the request pool for further
			// handling.
			RequestPoolManager.getInstance().executeRequest(this);
		}
	}
	
	protected void deliverResponse() {
		// Nothing is reported if no AppRequest was attached.
		if(requestListener != null)
			requestListener.onRequestCompleted(this);
	}
	
	public void finish() {
		
	}
}
