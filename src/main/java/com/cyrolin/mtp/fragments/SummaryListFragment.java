/*
 * Shows four category rows (wallpapers, ringtones, games, apps) with item counts for the user's
 * downloads, favourites or a search result, and opens BaseListActivity for a tapped row. The
 * "where" argument read in bindviews fixes the source. For downloads and favourites, onResume asks
 * the matching helper singleton to reload with this fragment as its query listener, and initialize
 * copies the helper's list sizes into the count fields. For search, counts arrive through
 * setSearchdata. Both paths end in initializeNo, which writes the counts as text and makes only
 * non-empty rows clickable.
 */
package com.cyrolin.mtp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyrolin.mtp.BaseListActivity;
import com.cyrolin.mtp.R;
import com.cyrolin.mtp.database.MyDownloadsHelper;
import com.cyrolin.mtp.database.MyFavoritesHelper;
import com.cyrolin.mtp.database.OnQueryCompleteListener;
import com.cyrolin.mtp.objects.JsonModels;

public class SummaryListFragment extends BaseFragment implements OnQueryCompleteListener{

	LinearLayout wallpapers, ringtones, games, apps;
	TextView wallpaperNo, ringtoneNo, gamesNo, appsNo;
	ProgressBar wallpaperProgress, ringtoneProgress, appsProgress, gamesProgress;

	// 4 = my downloads, 5 = favorites, 9 = search results
	int where;
	/**
	 * Item counts of the four rows. initializeNo turns them into text.
	 */
	int wallpaperCount = 0;
	int ringtoneCount = 0;
	int gamesCount = 0;
	int appsCount = 0;
	/**
	 * Holds the search result given to setSearchdata; it stays null for downloads and favourites,
	 * so onClick attaches JSON only once it is set.
	 */
	JsonModels.SearchData data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.summary_list, null, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		bindviews();
		super.onActivityCreated(savedInstanceState);
		setProgressVisibility(false);
	}

	private void bindviews() {
		wallpapers = (LinearLayout)getView().findViewById(R.id.wallpapers);
		ringtones = (LinearLayout)getView().findViewById(R.id.ringtones);
		games = (LinearLayout)getView().findViewById(R.id.games);
		apps = (LinearLayout)getView().findViewById(R.id.apps);

		ringtoneNo = (TextView)getView().findViewById(R.id.ringtone_no);
		wallpaperNo = (TextView)getView().findViewById(R.id.wallpaper_no);
		gamesNo = (TextView)getView().findViewById(R.id.games_no);
		appsNo = (TextView)getView().findViewById(R.id.apps_no);

		ringtoneProgress = (ProgressBar)getView().findViewById(R.id.rintone_progress);
		wallpaperProgress = (ProgressBar)getView().findViewById(R.id.wallpaper_progress);
		gamesProgress = (ProgressBar)getView().findViewById(R.id.games_progress);
		appsProgress = (ProgressBar)getView().findViewById(R.id.apps_progress);

		where = getArguments().getInt("where");
		// For search the counts are not known yet, so spinners replace the count labels until a
		// caller hides them with showSearchLoading(false).
		if (where == 9){
			showSearchLoading(true);
		}
	}

	@Override
	public void onResume() {
		// For search (9) nothing is reloaded here, and counts change only when setSearchdata is
		// called.
		switch(where){
		case 4:
			MyDownloadsHelper.getInstance(getActivity()).setQueryListener(this);  
			MyDownloadsHelper.getInstance(getActivity()).getDownloadList();
			break;
		case 5:
			MyFavoritesHelper.getInstance(getActivity()).setQueryListener(this);
			MyFavoritesHelper.getInstance(getActivity()).getFavList();
			break;
		}
		// initialize runs right after the reload request and again from OnQueryCompleted, so rows
		// first show the helper's current list sizes and are updated when the listener fires.
		if (where == 4 || where == 5){
			initialize();
		}

		super.onResume();
	}

	private void initialize() {
		switch(where){
		case 4:
			// Only downloaded wallpapers and ringtones are counted, so the games and apps rows are
			// hidden; their counts keep their previous values, zero unless set before.
			games.setVisibility(View.GONE);
			apps.setVisibility(View.GONE); 
			// getView is null once the fragment's view is destroyed, and the dividers are then
			// left as they are.
			if (getView() != null) {
			getView().findViewById(R.id.divider3).setVisibility(View.GONE);
			getView().findViewById(R.id.divider4).setVisibility(View.GONE);
			}
			wallpaperCount = MyDownloadsHelper.getInstance(getActivity()).downloadedWallpapers.size();
			ringtoneCount = MyDownloadsHelper.getInstance(getActivity()).downloadedRingtones.size();

			break;
		case 5:
			// Favourites put a star drawable to the left of each count label; downloads leave the
			// labels unchanged.
			ringtoneNo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fav_star, 0 , 0, 0);
			wallpaperNo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fav_star, 0 , 0, 0);
			gamesNo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fav_star, 0 , 0, 0);
			appsNo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fav_star, 0 , 0, 0);

			wallpaperCount = MyFavoritesHelper.getInstance(getActivity()).favWallpapers.size();
			ringtoneCount = MyFavoritesHelper.getInstance(getActivity()).favRingtones.size();
			gamesCount = MyFavoritesHelper.getInstance(getActivity()).favGames.size();
			appsCount = MyFavoritesHelper.getInstance(getActivity()).favApps.size();
			break;
		}

		initializeNo();
	}	

	public void initializeNo(){
		wallpaperNo.setText(wallpaperCount + "");
		ringtoneNo.setText(ringtoneCount + "");
		appsNo.setText(appsCount + "");
		gamesNo.setText(gamesCount + "");

		// A row with a zero count gets a null listener and cannot be tapped; with wallpaperCount 3
		// the row shows "3" and opens the list, while with 0 it shows "0" and does nothing.
		wallpapers.setOnClickListener(wallpaperCount > 0 ? this : null);
		ringtones.setOnClickListener(ringtoneCount > 0 ? this : null);
		games.setOnClickListener(gamesCount > 0 ? this : null);
		apps.setOnClickListener(appsCount > 0 ? this : null);
	}

	/**
	 * The search result and each of its four lists must be non-null, since their sizes are read
	 * directly.
	 */
	public void setSearchdata(JsonModels.SearchData data){
		this.data = data;
		wallpaperCount = data.wallpapers.size();
		ringtoneCount = data.ringtones.size();
		gamesCount = data.games.size();
		appsCount = data.apps.size();

		initializeNo();
	}

	/**
	 * Spinners and count labels swap visibility: true shows indeterminate spinners and hides the
	 * numbers, and false does the reverse.
	 */
	public void showSearchLoading(boolean isShow){
		if (isShow){
			wallpaperProgress.setVisibility(View.VISIBLE);
			wallpaperProgress.setIndeterminate(true);

			ringtoneProgress.setVisibility(View.VISIBLE);
			ringtoneProgress.setIndeterminate(true);

			gamesProgress.setVisibility(View.VISIBLE);
			gamesProgress.setIndeterminate(true);

			appsProgress.setVisibility(View.VISIBLE);
			appsProgress.setIndeterminate(true);

			wallpaperNo.setVisibility(View.GONE);
			ringtoneNo.setVisibility(View.GONE);
			gamesNo.setVisibility(View.GONE);
			appsNo.setVisibility(View.GONE);
		} else {
			wallpaperProgress.setVisibility(View.GONE);
			wallpaperProgress.setIndeterminate(false);

			ringtoneProgress.setVisibility(View.GONE);
			ringtoneProgress.setIndeterminate(false);

			gamesProgress.setVisibility(View.GONE);
			gamesProgress.setIndeterminate(false);

			appsProgress.setVisibility(View.GONE);
			appsProgress.setIndeterminate(false);

			wallpaperNo.setVisibility(View.VISIBLE);
			ringtoneNo.setVisibility(View.VISIBLE);
			gamesNo.setVisibility(View.VISIBLE);
			appsNo.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(getActivity(), BaseListActivity.class);
		// type: 0 = wallpapers, 1 = ringtones, 2 = games, 3 = apps
		switch(v.getId()) {
		case R.id.wallpapers:
			i.putExtra("type", 0);
			i.putExtra("title", getString(R.string.wallpaper));
			break;
		case R.id.ringtones:
			i.putExtra("type", 1);
			i.putExtra("title", getString(R.string.ringtone));
			break;
		case R.id.games:
			i.putExtra("type", 2);
			i.putExtra("title", getString(R.string.games));
			break;
		case R.id.apps:
			i.putExtra("type", 3);
			i.putExtra("title", getString(R.string.apps));
			break;
		}
		// The search result travels as a Gson JSON string, the same form WallpaperGridFragment
		// parses from its json argument.
		if (data != null) {
			i.putExtra("json", new Gson().toJson(data));
		}
		// The query is forwarded only for search results and is read from this fragment's own
		// arguments.
		if (where == 9){
			i.putExtra("search_key", getArguments().getString("search_key"));
		}
		i.putExtra("where", where);
		startActivity(i);
		super.onClick(v);
	}

	@Override
	public void OnQueryCompleted(Object result, int type) {
		// Skipped once the fragment has no activity, since initialize passes getActivity to the
		// helper singletons.
		if (getActivity() != null)
			initialize();
	}

}
