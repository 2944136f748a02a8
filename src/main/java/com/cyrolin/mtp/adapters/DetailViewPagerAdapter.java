/*
 * Feeds a pager with one ImageFragment per image URL. setData replaces the URL list and refreshes
 * the pager. Each page gets the whole URL list, its own index and the type passed to the
 * constructor. Every page uses the same indicator icon.
 */
package com.cyrolin.mtp.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyrolin.mtp.R;
import com.cyrolin.mtp.fragments.ImageFragment;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

public class DetailViewPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
	Context mContext;
	int type;
	ArrayList<String> imgurls;

	public DetailViewPagerAdapter(FragmentManager fm, Context mContext, int type) {
		super(fm);
		this.mContext = mContext;
		this.type=type;
	}

	@Override
	public int getCount() {
		return imgurls!=null?imgurls.size():0;
	}
	
	public void setData(ArrayList<String> data) {
		this.imgurls = data;
		notifyDataSetChanged();
	}

	/**
	 * The full list goes under "url", not one URL, so the fragment must pick its own entry by
	 * "position".
	 */
	@Override
	public Fragment getItem(int position) {
		Fragment frag = new ImageFragment();
		Bundle b = new Bundle();
		b.putStringArrayList("url", imgurls);
		b.putInt("position", position);
		b.putInt("type", type);
		frag.setArguments(b);
		return frag;
	}

	@Override
	public int getIconResId(int index) {
		return R.drawable.bg_indicator;
	}

}
