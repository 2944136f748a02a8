/*
 * Fills a grid with wallpapers from the user's downloads, favourites or a search result, using the
 * base item-list fragment's fields and its click and scroll handling. bindviews picks the data
 * list by "where" and hands it to WallpaperGridAdapter.
 */
package com.cyrolin.mtp.fragments;

import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.Gson;
import com.cyrolin.mtp.R;
import com.cyrolin.mtp.adapters.WallpaperGridAdapter;
import com.cyrolin.mtp.database.MyDownloadsHelper;
import com.cyrolin.mtp.database.MyFavoritesHelper;
import com.cyrolin.mtp.objects.JsonModels;

public class WallpaperGridFragment extends BaseItemListFragment{
	
	GridView grid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.grid, null, false);
	}

	@Override
	public void bindviews() {
		// Type 0 is the wallpaper code that SummaryListFragment also sends for its wallpapers row.
		type = 0;
		grid = (GridView)getView().findViewById(R.id.grid);

		mAdapter = new WallpaperGridAdapter(getActivity());
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);
		grid.setOnScrollListener(this);
		// where: 4 = my downloads, 5 = favorites, 9 = search results
		switch(where){
		case 4:
			data = MyDownloadsHelper.getInstance(getActivity()).downloadedWallpapers;
			mAdapter.setData(data);
			// For downloads, long-clicks are enabled only when the screen was not opened for a
			// set-wallpaper or ringtone-picker action; favourites and search always enable them.
			if (!(action != null && action.equals(Intent.ACTION_SET_WALLPAPER)) && 
					!(action != null && action.equals(RingtoneManager.ACTION_RINGTONE_PICKER)))
				grid.setOnItemLongClickListener(this);
			setEmptyView();
			break;
		case 5:
			data = MyFavoritesHelper.getInstance(getActivity()).favWallpapers;
			mAdapter.setData(data);
			grid.setOnItemLongClickListener(this);
			setEmptyView();
			break;
		case 9:
			String json = getArguments().getString("json");
			// Parses the JSON search result back into SearchData and keeps only its wallpaper
			// list.
			JsonModels.SearchData searchdata = new Gson().fromJson(json, JsonModels.SearchData.class);
			data = searchdata.wallpapers;
			mAdapter.setData(data);
			grid.setOnItemLongClickListener(this);
			setEmptyView();
			break;
		}
	
	}
	

	@Override
	public void setEmptyView() {
		// Skipped once the view is gone: detached, or a pager page destroyed while its request ran.
		if (getView() != null)
		grid.setEmptyView(getView().findViewById(R.id.empty));
	}
	
}
