/*
 * Shows one list or grid of content chosen from the launching intent. The intent comes either from
 * the system wallpaper or ringtone picker actions, or from in-app navigation that passes category,
 * JSON, type and where extras. onCreate turns the intent into a fragment argument bundle and
 * places a wallpaper grid or a ringtone, notification-tone or games list into content_frame, then
 * loads a MoPub banner. The search menu is added only for in-app navigation, and the ad view is
 * destroyed with the activity.
 */
package com.cyrolin.mtp;

import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cyrolin.mtp.fragments.RintonesGamesListFragment;
import com.cyrolin.mtp.fragments.WallpaperGridFragment;
import com.cyrolin.mtp.utility.Search;
import com.mopub.mobileads.MoPubView;

public class BaseListActivity extends BaseActivity
{
	String action;
	private MoPubView mAdView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_spinner);
		setProgressVisibility(false);
		Bundle b=new Bundle();
		
		int type=-1;
		// 4 is the where value used for picker launches. The in-app branch overwrites it from the
		// intent, falling back to -1 when the extra is absent.
		int where=4;
		
		action=getIntent().getAction();
		if(action!=null && Intent.ACTION_SET_WALLPAPER.equals(action))
		{
			type=0;
			b.putString("action", getIntent().getAction());
		}
		else if (action!=null && action.endsWith(RingtoneManager.ACTION_RINGTONE_PICKER))
		{
			type=1;
			b.putString("action", getIntent().getAction());
		}
		else
		{
			b.putString("category_id", getIntent().getStringExtra("category_id"));
			b.putString("json", getIntent().getStringExtra("json"));
			type=getIntent().getIntExtra("type", -1);
			where=getIntent().getIntExtra("where", -1);
			String title=getIntent().getStringExtra("title");
			// where 9 marks a search listing, the value SearchActivity uses. In that case the
			// action bar shows the search term as the title and the category title as the
			// subtitle.
			if(where==9)
			{

				getSupportActionBar().setTitle(getIntent().getStringExtra("search_key"));
				getSupportActionBar().setSubtitle(title);
			}
			else
			{
				getSupportActionBar().setTitle(title);	
			}
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		}
		
		setProgressBarIndeterminateVisibility(false);
		b.putInt("where", where);
		// Any type outside 0 to 3, including -1 from a missing extra, adds no fragment and leaves
		// content_frame empty.
		switch (type) 
		{
		case 0://Wallpaper
			Fragment frag = new WallpaperGridFragment();	
			frag.setArguments(b);
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frag, WallpaperGridFragment.class.getName()).commit();
			break;
			
		case 1:
			Fragment tone=new RintonesGamesListFragment();
			// Type 1 is written into the arguments explicitly because picker launches carry no
			// type extra.
			b.putInt("type", 1);
			tone.setArguments(b);
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, tone, RintonesGamesListFragment.class.getName()).commit();
			break;
			
		case 2:
			Fragment notiRingtone=new RintonesGamesListFragment();
			b.putInt("type", 2);
			notiRingtone.setArguments(b);
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, notiRingtone, RintonesGamesListFragment.class.getName()).commit();
			break;
	
		case 3:
			Fragment games=new RintonesGamesListFragment();
			b.putInt("type",3);
			games.setArguments(b);
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, games, RintonesGamesListFragment.class.getName()).commit();
			break;
		default:
			break;
		}
		
		mAdView = (MoPubView)findViewById(R.id.adview);
		mAdView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
		mAdView.loadAd();
		
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// This check uses exact matches, so the search menu is left out only when the action is
		// exactly one of those two strings.
		if((action==null || !action.equals(Intent.ACTION_SET_WALLPAPER)) && (action==null || !action.equals(RingtoneManager.ACTION_RINGTONE_PICKER)))
		{
			new Search(this, menu).initiate();
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// There is no break, so this falls into default, and the item still reaches super
			// after finish().
			case android.R.id.home: finish();
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
	    // Destroy the MoPubView.
	    if (mAdView != null) {
	        mAdView.destroy();
	    }
	    super.onDestroy();
	}
	
	
}
