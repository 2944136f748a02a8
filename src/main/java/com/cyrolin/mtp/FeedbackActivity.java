/*
 * A feedback form that checks an email address and a message, then sends them through RequestApi
 * with this activity as the listener. Validation in onClick runs in a fixed order: empty email,
 * malformed email, empty message. It stops at the first failure and shows a toast. A completed
 * request shows the server's message from GetRequestSendFeedback, while start and failure use the
 * base spinner and network-error handling.
 */
package com.cyrolin.mtp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;
import com.cyrolin.mtp.api.BaseTask;
import com.cyrolin.mtp.api.RequestApi;
import com.cyrolin.mtp.api.requests.GetRequestSendFeedback;
import com.cyrolin.mtp.utility.MyTinyPhoneUtils;

public class FeedbackActivity extends BaseActivity
{
	Button cancel,send;
	EditText emailEdt,msgEdt; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		setProgressVisibility(false);
		bindviews();
	}

	private void bindviews()
	{
		emailEdt=(EditText)findViewById(R.id.email_address);
		msgEdt=(EditText)findViewById(R.id.message);
		cancel=(Button)findViewById(R.id.cancel);
		send=(Button)findViewById(R.id.send);
		
		cancel.setOnClickListener(this);
		send.setOnClickListener(this);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.feedback));
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home: finish();
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.cancel:
				finish();
				break;
			case R.id.send:
				String email=emailEdt.getText().toString().trim();
				String msg=msgEdt.getText().toString().trim();
				// The input is trimmed first, so an address of only spaces counts as empty and
				// gets the empty-email toast, not the format toast.
				if(email.length()==0)
				{
					showToast(getString(R.string.email_empty_error));
					return;
				}
				if(!MyTinyPhoneUtils.validateEmail(email))
				{
					showToast(getString(R.string.email_error));
					return;
				}
				if(msg.length()==0)
				{
					showToast(getString(R.string.msg_error));
					return;
				}
				
				// Nothing is cleared or closed here. The outcome arrives later through
				// onRequestCompleted or onRequestFailed.
				RequestApi.getInstance().sendFeedback(this, email, msg, this);
				
				break;
			
		}
		
		super.onClick(v);
	}
	
	@Override
	public <T> void onRequestStarted(BaseTask<T> task)
	{
		super.onRequestStarted(task);
		
	}

	@Override
	public <T> void onRequestCompleted(BaseTask<T> task)
	{
		// The cast relies on this activity issuing only the feedback request. The message passes
		// through checkStringData before it is shown.
		showToast(checkStringData(((GetRequestSendFeedback)task).message));
		super.onRequestCompleted(task);
	}

	@Override
	public <T> void onRequestFailed(BaseTask<T> task)
	{
		super.onRequestFailed(task);
	}

}
