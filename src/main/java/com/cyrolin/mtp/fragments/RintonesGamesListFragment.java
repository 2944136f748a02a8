/*
 * Binds a list of ringtones, games or apps from one of three sources chosen by where: downloads,
 * favorites or search results. The fields type, where, action, data and mAdapter come from
 * BaseItemListFragment. bindviews picks the data for the source and hands it to the adapter.
 * Long-press is turned on for every source except downloads opened for a wallpaper or ringtone
 * pick. Each source ends by wiring the empty view.
 */
package com.cyrolin.mtp.fragments;

import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.cyrolin.mtp.R;
import com.cyrolin.mtp.adapters.RingtoneGamesListAdapter;
import com.cyrolin.mtp.database.MyDownloadsHelper;
import com.cyrolin.mtp.database.MyFavoritesHelper;
import com.cyrolin.mtp.objects.JsonModels;

/**
 * Ringtone, game or app list (type 1, 2 or 3) that fills its data from the catalog, downloads,
 * favorites or search results, depending on "where".
 */
public class RintonesGamesListFragment extends BaseItemListFragment {

	ListView list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout params are not applied.
		return inflater.inflate(R.layout.list, null, false);
	}

	@Override
	public void bindviews() {
		// Uses getView(), so bindviews must run after onCreateView has returned the view.
		list = (ListView) getView().findViewById(R.id.list);

		mAdapter = new RingtoneGamesListAdapter(getActivity(), type, list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		list.setOnScrollListener(this);
		// where: 4 = my downloads, 5 = favorites, 9 = search results
		switch (where) {
		case 4:
			// Downloads always take the downloaded ringtones, whatever type is.
			data = MyDownloadsHelper.getInstance(getActivity()).downloadedRingtones;
			mAdapter.setData(data);
			// Long-press stays off when the screen was opened to pick a wallpaper or a ringtone,
			// so those picks get plain taps only.
			if (!(action != null && action.equals(Intent.ACTION_SET_WALLPAPER))
					&& !(action != null && action.equals(RingtoneManager.ACTION_RINGTONE_PICKER)))
				list.setOnItemLongClickListener(this);
			setEmptyView();
			break;
		case 5:
			MyFavoritesHelper fav = MyFavoritesHelper.getInstance(getActivity());
			// Type 1 picks ringtones, 2 picks games, and any other value picks apps; for example,
			// type 3 takes favApps.
			data = type == 1 ? fav.favRingtones : type == 2 ? fav.favGames : fav.favApps;
			mAdapter.setData(data);
			list.setOnItemLongClickListener(this);
			setEmptyView();
			break;
		case 9:
			// The "json" argument carries all three result lists, and the same 1/2/else mapping
			// picks one of them.
			JsonModels.SearchData searchdata = new Gson().fromJson(getArguments().getString("json"),
					JsonModels.SearchData.class);
			data = type == 1 ? searchdata.ringtones : type == 2 ? searchdata.games : searchdata.apps;
			mAdapter.setData(data);
			list.setOnItemLongClickListener(this);
			setEmptyView();
			// Any other where value leaves data and the adapter untouched and sets no empty view.
			break;
		}
	}

	@Override
	public void setEmptyView() {
		// Does nothing when the fragment currently has no view.
		if (getView() != null)
			list.setEmptyView(getView().findViewById(R.id.empty));
	}

	@Override
	public void onDestroyView() {
		// Stops a playing preview when the list goes away.
		mAdapter.onDestroy();
		super.onDestroyView();
	}
}
