/*
 * Shared base for the app's screens. It turns on the indeterminate progress feature at creation,
 * wraps MyTinyPhoneUtils helpers, and reports each start and stop to Google Analytics. It is also
 * the AppRequest listener that request tasks call back: the action-bar spinner shows when a task
 * starts, hides when it completes or fails, and a failure also shows a network error. Subclasses
 * that override these callbacks call super to keep that behaviour.
 */
package com.cyrolin.mtp;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.cyrolin.mtp.api.AppRequest;
import com.cyrolin.mtp.api.BaseTask;
import com.cyrolin.mtp.data.MyTinyPhoneConstants;
import com.cyrolin.mtp.utility.MyTinyPhoneUtils;

public class BaseActivity extends SherlockFragmentActivity implements MyTinyPhoneConstants,OnClickListener,AppRequest
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Sherlock's long overload, so the progress feature goes through the compat action bar
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
	}
	
	public boolean isConnected()
	{
		return MyTinyPhoneUtils.isConnected(this);
				
	}
	
	public void showToast(String msg)
	{
		MyTinyPhoneUtils.showToast(msg, getApplicationContext());
	}
	
	public void showNetworkError()
	{
		MyTinyPhoneUtils.showNetworkError(this);
	}
	
	public void setProgressVisibility(boolean flag)
	{
		setSupportProgressBarIndeterminateVisibility(flag);
	}
	
	
	public String checkStringData(String temp)
	{
		return MyTinyPhoneUtils.checkStringData(temp, this);
	}

	@Override
	public <T> void onRequestStarted(BaseTask<T> task)
	{
		setProgressVisibility(true);
		
	}

	@Override
	public <T> void onRequestCompleted(BaseTask<T> task)
	{
		setProgressVisibility(false);
	}

	@Override
	public <T> void onRequestFailed(BaseTask<T> task)
	{
		setProgressVisibility(false);
		showNetworkError();
		
	}

	/**
	 * Left empty so subclasses can handle their own views and still call super.onClick.
	 */
	@Override
	public void onClick(View v)
	{
		
	}
	
	public void sendAnalytics(String key,String type,int digit)
	{
		// getClass() returns the runtime subclass, so each event is tagged with the concrete
		// screen's class name rather than BaseActivity.
		MyTinyPhoneUtils.sendAnalytics(this,key,type,digit, getClass().getName());
		
	}
	
	@Override
    public void onStart() 
	{
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

	@Override
    public void onStop() 
	{
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
	
	
	
	
}
