/*
 * Builds the four tabs of a main screen for one content type, which is fixed when the adapter is
 * made. Page 0 is a category list. Pages 1, 2 and 3 have the featured, recent and popular titles
 * and pass a "where" value of 11, 10 and 12. Type 0 shows these pages as a WallpaperGridFragment.
 * Types 1 to 3 use RintonesGamesListFragment and also pass the type on.
 */
package com.cyrolin.mtp.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyrolin.mtp.R;
import com.cyrolin.mtp.fragments.CategoryListFragment;
import com.cyrolin.mtp.fragments.RintonesGamesListFragment;
import com.cyrolin.mtp.fragments.WallpaperGridFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
	Context mContext;
	int type;



	public MainPagerAdapter(FragmentManager fm, Context mContext, int type) {
		super(fm);
		this.mContext = mContext;
		this.type=type;
	}

	@Override
	public int getCount() {
		// Fixed at four, to match the cases in getItem and getPageTitle.
		return 4;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment frag=null;
		switch (position) {
		case 0:
			frag = new CategoryListFragment();
			Bundle b = new Bundle();
			// Only types 0 to 3 are copied into the bundle. Any other type leaves "type" absent.
			switch (type) {
			case 0:
				b.putInt("type", 0);
				break;
			case 1:
				b.putInt("type", 1);
				break;
			case 2:
				b.putInt("type", 2);
				break;
			case 3:
				b.putInt("type", 3);
				break;

			}
			frag.setArguments(b);
			break;
		// Example: type 2 at position 1 gives a RintonesGamesListFragment with where 11 and type
		// 2. Only types 0 to 3 create a fragment here.
		case 1:

			switch (type) {
			case 0:
				frag = new WallpaperGridFragment();
				// b was declared in case 0. It shares the scope of the switch, so each later case
				// must assign it before use.
				b = new Bundle();
				// The wallpaper grid gets only "where", with no type.
				b.putInt("where", 11);
				frag.setArguments(b);
				break;
				
			case 1:
				frag = new RintonesGamesListFragment();
				b = new Bundle();
				b.putInt("where", 11);
				b.putInt("type", 1);
				frag.setArguments(b);
				break;
			case 2:
				frag = new RintonesGamesListFragment();
				b = new Bundle();
				b.putInt("where", 11);
				b.putInt("type", 2);
				frag.setArguments(b);
				break;
			case 3:
				frag = new RintonesGamesListFragment();
				b = new Bundle();
				b.putInt("where", 11);
				b.putInt("type", 3);
				frag.setArguments(b);
				break;

			}
			break;
		// Same as position 1, but with where 10.
		case 2:
			switch (type) {
			case 0:
				frag = new WallpaperGridFragment();
				b = new Bundle();
				b.putInt("where", 10);
				frag.setArguments(b);
				break;
				
			case 1:
				frag = new RintonesGamesListFragment();
				b = new Bundle();
				b.putInt("where", 10);
				b.putInt("type", 1);
				frag.setArguments(b);
				break;
			case 2:
				frag = new RintonesGamesListFragment();
				b = new Bundle();
				b.putInt("where", 10);
				b.putInt("type", 2);
				frag.setArguments(b);
				break;
			case 3:
				frag = new RintonesGamesListFragment();
				b = new Bundle();
				b.putInt("where", 10);
				b.putInt("type", 3);
				frag.setArguments(b);
				break;

			}
			break;
		// Same as position 1, but with where 12.
		case 3:

			switch (type) {
			case 0:
				frag = new WallpaperGridFragment();
				b = new Bundle();
				b.putInt("where", 12);
				frag.setArguments(b);
				break;
				
			case 1:
				frag = new RintonesGamesListFragment();
				b = new Bundle();
				b.putInt("where", 12);
				b.putInt("type", 1);
				frag.setArguments(b);
				break;
			case 2:
				frag = new RintonesGamesListFragment();
				b = new Bundle();
				b.putInt("where", 12);
				b.putInt("type", 2);
				frag.setArguments(b);
				break;
			case 3:
				frag = new RintonesGamesListFragment();
				b = new Bundle();
				b.putInt("where", 12);
				b.putInt("type", 3);
				frag.setArguments(b);
				break;

			}
			break;
		}
		return frag;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		CharSequence ret;
		switch (position) {
		case 0:
			ret = mContext.getString(R.string.categories);
			break;
		case 1:
			ret = mContext.getString(R.string.featured);
			break;
		case 2:
			ret = mContext.getString(R.string.recent);
			break;
		case 3:
			ret = mContext.getString(R.string.popular);
			break;
		// Positions past 3 fall back to the base class title.
		default:
			ret = super.getPageTitle(position);
			break;
		}
		return ret;
	}

}
