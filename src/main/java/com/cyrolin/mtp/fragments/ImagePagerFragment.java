/*
 * Builds a DetailViewPagerAdapter with the "type" argument, gives it the url list and jumps to the
 * starting page.
 */
package com.cyrolin.mtp.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrolin.mtp.R;
import com.cyrolin.mtp.adapters.DetailViewPagerAdapter;

/**
 * Pages through an item's images ("url" list) full screen, starting at "position".
 */
public class ImagePagerFragment extends BaseFragment {

	ViewPager pager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.image_pager, null, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pager = (ViewPager) getView().findViewById(R.id.pager);
		// The pages are fragments nested in this one, so they need the child fragment manager.
		DetailViewPagerAdapter adapter = new DetailViewPagerAdapter(getChildFragmentManager(), getActivity(),
				getArguments().getInt("type"));
		pager.setAdapter(adapter);
		adapter.setData(getArguments().getStringArrayList("url"));
		// Runs after setData so the pager already has pages to move to.
		pager.setCurrentItem(getArguments().getInt("position"));
	}
}
