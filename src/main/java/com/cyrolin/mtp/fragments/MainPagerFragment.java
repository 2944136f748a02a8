/*
 * Builds a MainPagerAdapter from the "where" argument inside this fragment, binds a
 * TabPageIndicator to the pager and adds a search item through Search when the options menu is
 * built.
 */
package com.cyrolin.mtp.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.cyrolin.mtp.R;
import com.cyrolin.mtp.adapters.MainPagerAdapter;
import com.cyrolin.mtp.utility.Search;
import com.viewpagerindicator.TabPageIndicator;

/**
 * The four tabs of one type (the "where" argument, 0 to 3 as the drawer row), with search in the
 * action bar.
 */
public class MainPagerFragment extends BaseFragment {

	ViewPager pager;
	TabPageIndicator indicator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_pager, null, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this the host never calls onCreateOptionsMenu here, and no search item appears.
		setHasOptionsMenu(true);
		pager = (ViewPager) getView().findViewById(R.id.pager);
		indicator = (TabPageIndicator) getView().findViewById(R.id.indicator);
		// The child fragment manager is used because the tab pages live inside this fragment.
		pager.setAdapter(new MainPagerAdapter(getChildFragmentManager(), getActivity(), getArguments().getInt("where")));
		// The indicator reads the pager's adapter, so it is bound only after setAdapter.
		indicator.setViewPager(pager);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		new Search(getActivity(), menu).initiate();
		super.onCreateOptionsMenu(menu, inflater);
	}
}
