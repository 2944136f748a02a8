/*
 * The search results screen. It places a SummaryListFragment in search mode (where 9) with the
 * term from the search_key extra, then asks RequestApi for results sized to the screen. When the
 * request completes, the fragment's loading indicator is turned off and the parsed SearchData is
 * handed to it. On failure only the indicator is turned off, and then the base class shows a
 * network error.
 */
package com.cyrolin.mtp;

import android.os.Bundle;
import android.util.DisplayMetrics;

import com.actionbarsherlock.view.MenuItem;
import com.cyrolin.mtp.api.BaseTask;
import com.cyrolin.mtp.api.RequestApi;
import com.cyrolin.mtp.api.requests.GetRequestSearchData;
import com.cyrolin.mtp.fragments.SummaryListFragment;
import com.cyrolin.mtp.objects.JsonModels;

public class SearchActivity extends BaseActivity
{
	JsonModels.SearchData data;
	SummaryListFragment frag;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		String search=getIntent().getStringExtra("search_key");
		frag=new SummaryListFragment();
		Bundle b=new Bundle();
		b.putInt("where", 9);
		b.putString("search_key", search);
		frag.setArguments(b);
		
		getSupportActionBar().setTitle(search);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportFragmentManager().beginTransaction().replace(R.id.parent, frag,SummaryListFragment.class.getName()).commit();
		if(isConnected())
		{
			DisplayMetrics met=new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(met);
			// The size is sent as a "widthxheight" pixel string, for example 720x1280 on a
			// 720-by-1280 display.
			RequestApi.getInstance().getSearchData(this, search, met.widthPixels+"x"+met.heightPixels,this);
		}
		else
		{
			// With no connection no request is made, so neither callback runs and this code never
			// turns off the fragment's search loading.
			showNetworkError();
		}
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
	public <T> void onRequestStarted(BaseTask<T> task)
	{
		super.onRequestStarted(task);
		
	}
	
	@Override
	public <T> void onRequestFailed(BaseTask<T> task)
	{
		frag.showSearchLoading(false);
		super.onRequestFailed(task);
	
	}
	
	@Override
	public <T> void onRequestCompleted(BaseTask<T> task)
	{
		frag.showSearchLoading(false);
		// The cast holds because the only request issued here is getSearchData. The parsed data is
		// kept in the data field as well as passed to the fragment.
		data=(JsonModels.SearchData)((GetRequestSearchData)task).getProcessedData();
		frag.setSearchdata(data);
		super.onRequestCompleted(task);
		
	}
}
