/*
 * The main screen, built around a navigation drawer whose rows come from left_menu_items and a
 * SideMenuListAdapter. Tapping a row calls selectedItem, which swaps the matching fragment into
 * content_frame, closes the drawer and highlights the row; the listener then records the row in
 * mCurrentId. That index drives the title shown when the drawer closes, the highlight on resume,
 * and the state saved across recreation. The drawer opens on every create and the back key reopens
 * it. The request callbacks are overridden, so this screen shows no spinner or network error.
 */
package com.cyrolin.mtp;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cyrolin.mtp.adapters.SideMenuListAdapter;
import com.cyrolin.mtp.api.BaseTask;
import com.cyrolin.mtp.data.MyTinyPhonePreferences;
import com.cyrolin.mtp.fragments.MainPagerFragment;
import com.cyrolin.mtp.fragments.MenuListFragment;
import com.cyrolin.mtp.fragments.SettingsFragment;
import com.cyrolin.mtp.fragments.SummaryListFragment;
import com.cyrolin.mtp.utility.AppRater;
import com.sherlock.navigationdrawer.compat.SherlockActionBarDrawerToggle;

public class MenuActivity extends BaseActivity 
{
	
	DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	/**
	 * Last chosen drawer row. It indexes menuTitle, so it must stay below the length of
	 * left_menu_items. It is kept in saved state, so it matches the restored fragment after
	 * recreation.
	 */
	int mCurrentId=0;
	SideMenuListAdapter mAdapter;
	SherlockActionBarDrawerToggle mDrawerToggle;
	MyTinyPhonePreferences pref;
	RelativeLayout progressBar;
	String menuTitle[];
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);
		progressBar=(RelativeLayout)findViewById(R.id.progressBar);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mAdapter=new SideMenuListAdapter(MenuActivity.this);
        // The titles are loaded before the toggle is built because onDrawerClosed indexes this
        // array with mCurrentId.
        menuTitle=getResources().getStringArray(R.array.left_menu_items);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        mDrawerList.setAdapter(mAdapter);
        
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        
        mDrawerToggle = new SherlockActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_navigation_drawer, R.string.app_name, R.string.app_name)
        {

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) 
            {	
        		// For example, after row 4 is chosen, closing the drawer sets the action bar title
        		// to menuTitle[4].
        		setTitle(menuTitle[mCurrentId]);
        		super.onDrawerClosed(view);
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) 
            {
            	setTitle(getString(R.string.app_name));
            	super.onDrawerOpened(drawerView);
            }

        };
        mDrawerToggle.syncState();

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        
        mDrawerLayout.setFocusableInTouchMode(false);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
		
        // On a fresh start row 0 is loaded, matching the initial mCurrentId of 0. After recreation
        // the FragmentManager restores the fragment itself, so only the index is read back.
        if (savedInstanceState == null)
        {
            selectedItem(0);
        }
        else
        {
            mCurrentId = savedInstanceState.getInt("current_id");
        }
		
        // This runs on every create, including recreation, so the screen always first appears with
        // the drawer open.
        mDrawerLayout.openDrawer(mDrawerList);
        
		AppRater.app_launched(this, getSupportFragmentManager());
	}

	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
        return super.onPrepareOptionsMenu(menu);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		  switch (item.getItemId()) 
		  {
	        case android.R.id.home:
	            // The home button toggles the drawer instead of navigating up.
	            if (mDrawerLayout.isDrawerOpen(mDrawerList)) 
	            {
	                mDrawerLayout.closeDrawer(mDrawerList);
	            } 
	            else 
	            {
	                mDrawerLayout.openDrawer(mDrawerList);
	            }
	            break;
	        default:
	            break;
	    }
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Titles are routed to the support action bar, so the ones set by the drawer callbacks appear
	 * in the Sherlock bar.
	 */
	@Override
	public void setTitle(CharSequence title) 
	{
		getSupportActionBar().setTitle(title);
    }
	
	/**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) 
    {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
       
    }
    
    @Override
	protected void onResume()
	{
		// The highlight is re-applied on every resume, so after recreation the row read back from
		// saved state is marked in the new adapter.
		mAdapter.setSelected(mCurrentId);
		System.out.println(mCurrentId);
		super.onResume();
	}


	@Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
	
	
	/** Swaps fragments in the main content view */
    public void selectedItem(int id)
    {
    	// Rows 0 to 3 share MainPagerFragment and rows 4 and 5 share SummaryListFragment; each is
    	// told its row through where=id. Row 6 shows settings with no arguments. Rows 7 and 8 pass
    	// their menu title to MenuListFragment. Any other id swaps nothing.
    	switch (id)
    	{
			
			case 0:
				Fragment frag=new MainPagerFragment();
				Bundle b=new Bundle();
				b.putInt("where", id);
				frag.setArguments(b);
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frag, MainPagerFragment.class.getName()).commit();
				break;
			case 1:
				Fragment frag1=new MainPagerFragment();
				Bundle b1=new Bundle();
				b1.putInt("where", id);
				frag1.setArguments(b1);
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frag1, MainPagerFragment.class.getName()).commit();
				break;
				
			case 2:
				Fragment frag2=new MainPagerFragment();
				Bundle b2=new Bundle();
				b2.putInt("where", id);
				frag2.setArguments(b2);
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frag2, MainPagerFragment.class.getName()).commit();
				break;
	
			case 3:
				Fragment frag3=new MainPagerFragment();
				Bundle b3=new Bundle();
				b3.putInt("where", id);
				frag3.setArguments(b3);
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frag3, MainPagerFragment.class.getName()).commit();
				break;
				
				
			case 4:
				Fragment frag4=new SummaryListFragment();
				Bundle b4=new Bundle();
				b4.putInt("where", id);
				frag4.setArguments(b4);
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frag4, SummaryListFragment.class.getName()).commit();
				break;
			case 5:
				Fragment frag5=new SummaryListFragment();
				Bundle b5=new Bundle();
				b5.putInt("where", id);
				frag5.setArguments(b5);
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,frag5, SummaryListFragment.class.getName()).commit();
				break;
			case 6:
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,new SettingsFragment(),SettingsFragment.class.getName()).commit();
				break;
			
			case 7:
				Fragment frag7=new MenuListFragment();
				Bundle b7=new Bundle();
				// id is 7 or 8 here, so this index stays inside menuTitle only if left_menu_items
				// has at least nine entries.
				b7.putString("title", menuTitle[id]);
				
				frag7.setArguments(b7);
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,frag7, MenuListFragment.class.getName()).commit();
				break;
			case 8:
				Fragment frag8=new MenuListFragment();
				Bundle b8=new Bundle();
				b8.putString("title",  menuTitle[id]);
				
				frag8.setArguments(b8);
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,frag8, MenuListFragment.class.getName()).commit();
				break;
			
			default:
				break;
				
		}
    	// These two steps run for every id, even one with no case, so the drawer always closes and
    	// the row is always highlighted. mCurrentId is not set here; the click listener sets it
    	// afterwards.
    	mDrawerLayout.closeDrawer(mDrawerList);
    	mAdapter.setSelected(id);
    
    }

    
    
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
    
  
    @Override
    public <T> void onRequestStarted(BaseTask<T> task)
    {
    	
    }
    
    /**
     * Only prints the response. Because super is not called, the base spinner handling is skipped.
     */
    @Override
	public <T> void onRequestCompleted(BaseTask<T> task)
	{
    	System.out.println(task.getResponse());
		
			
		
	}
    
    
    @Override
   	public <T> void onRequestFailed(BaseTask<T> task)
   	{
    	
   	
   	}

    @Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Stored under current_id, which onCreate reads back when savedInstanceState is present.
		outState.putInt("current_id", mCurrentId);
	}

    @Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
    
    private class DrawerItemClickListener implements ListView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id)
        {
        	// Tapping the current row again only closes the drawer, so its fragment is not
        	// rebuilt.
        	if(mCurrentId!=position)
        	{
        		selectedItem(position);
        	}
        	else
        	{
        		mDrawerLayout.closeDrawer(mDrawerList);
        	}
        	mCurrentId=position;
        }
    }

    
    /**
     * Counts exit warnings. It is only ever incremented, so the warning appears once per activity
     * instance.
     */
    int backCount=0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	
    	// If the drawer is hidden, Back opens it and consumes the key. If it is visible, the first
    	// press shows exit_error and sets backCount to 1; after that, presses reach super and the
    	// default back handling.
    	if(keyCode==KeyEvent.KEYCODE_BACK)
    	{
    		
    	
    		if(mDrawerLayout.isDrawerVisible(mDrawerList))
    		{
    			
    			if(backCount==0)
    	    	{
    				showToast(getString(R.string.exit_error));
    				backCount++;
    				return true;
    	    	}
    		}
    		else
    		{
    			mDrawerLayout.openDrawer(mDrawerList);
    			return true;
    		
    		}
    		
    	}
    	
    	return super.onKeyDown(keyCode, event);
    }
    
    
    
}
