/*
 * Settings screen with a family-filter toggle and three clear actions: search history, image cache
 * and preferred-activity defaults. bindviews looks up the rows, wires them to onClick and loads
 * the stored filter state into the checkbox, whose change listener writes each toggle back to
 * MyTinyPhonePreferences. Each clear row opens an AlertDialogFragment that differs only in its
 * texts and in what its ok callback does. Cancel does nothing, and every ok ends with the same
 * success toast.
 */
package com.cyrolin.mtp.fragments;

import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;

import com.cyrolin.mtp.R;
import com.cyrolin.mtp.data.MyTinyPhonePreferences;
import com.cyrolin.mtp.database.MySuggestionProvider;
import com.cyrolin.mtp.fragments.AlertDialogFragment.OnAlertDialogButtonClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SettingsFragment extends BaseFragment{

	LinearLayout familyFilter , clearCache , clearSearchHistory, clearPhoneSettings;
	CheckBox familyCheck;
	MyTinyPhonePreferences pref;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.settings, null, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are bound before the base class's onActivityCreated runs, so row listeners and
		// checkbox state are in place first.
		bindviews();
		super.onActivityCreated(savedInstanceState);
		setProgressVisibility(false);
	}

	private void bindviews() {
		familyFilter = (LinearLayout)getView().findViewById(R.id.family_filter);
		clearCache = (LinearLayout)getView().findViewById(R.id.clear_cache);
		clearPhoneSettings = (LinearLayout)getView().findViewById(R.id.clear_phone_settings);
		clearSearchHistory = (LinearLayout)getView().findViewById(R.id.clear_search_history);
		familyCheck = (CheckBox)getView().findViewById(R.id.family_check);

		familyFilter.setOnClickListener(this);
		clearCache.setOnClickListener(this);
		clearPhoneSettings.setOnClickListener(this);
		clearSearchHistory.setOnClickListener(this);

		pref = MyTinyPhonePreferences.getPreferenceInstance(getActivity());
		// The stored state is applied before the change listener is attached, so restoring it does
		// not write the same value back to preferences.
		familyCheck.setChecked(pref.isFamilyFilterOn());
		familyCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pref.setFamilyFilter(isChecked);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.family_filter:
			// Tapping anywhere on the row flips the checkbox; the preference write happens through
			// the checkbox's change listener, not here.
			familyCheck.setChecked(!familyCheck.isChecked());
			break;
		case R.id.clear_search_history:
			AlertDialogFragment alert = new AlertDialogFragment();
			Bundle b = new Bundle();
			b.putString("title", getString(R.string.clear_search_history));
			b.putString("msg", getString(R.string.clear_search_history_alert_text));
			b.putString("cancel", getString(R.string.cancel));
			b.putString("ok", getString(R.string.clear));
			alert.setArguments(b);
			alert.setDialogButtonClickListener(new OnAlertDialogButtonClickListener() {

				@Override
				public void onOk(View v) {
					// Clears the recent-query history kept by the search suggestions provider,
					// found through the provider's authority and mode constants.
					SearchRecentSuggestions suggestions = new SearchRecentSuggestions(getActivity(),     
		                    MySuggestionProvider.AUTHORITY, MySuggestionProvider.MODE);
		            suggestions.clearHistory();
		            showToast(getString(R.string.clear_successfully));
				}
				
				@Override
				public void onCancel(View v) {
					
				}
			});
			// Shown through the child fragment manager and tagged with the dialog class name; all
			// three clear dialogs use that same tag.
			alert.show(getChildFragmentManager(), AlertDialogFragment.class.getName());
			break;
		case R.id.clear_cache:
			AlertDialogFragment alert1 = new AlertDialogFragment();
			Bundle b1 = new Bundle();
			b1.putString("title", getString(R.string.clear_cache));
			b1.putString("msg", getString(R.string.clear_cache_alert_text));
			b1.putString("cancel", getString(R.string.cancel));
			b1.putString("ok", getString(R.string.clear));
			alert1.setArguments(b1);
			alert1.setDialogButtonClickListener(new OnAlertDialogButtonClickListener() {

				@Override
				public void onOk(View v) {
					// Both the on-disc and the in-memory caches of the shared ImageLoader instance
					// are emptied.
					ImageLoader.getInstance().clearDiscCache();
		            ImageLoader.getInstance().clearMemoryCache();
		            showToast(getString(R.string.clear_successfully));
				}
				
				@Override
				public void onCancel(View v) {
					
				}
			});
			alert1.show(getChildFragmentManager(), AlertDialogFragment.class.getName());
			break;
		case R.id.clear_phone_settings:
			AlertDialogFragment alert2 = new AlertDialogFragment();
			Bundle b2 = new Bundle();
			b2.putString("title", getString(R.string.clear_phone_settings));
			b2.putString("msg", getString(R.string.clear_phone_settings_alert_text));
			b2.putString("cancel", getString(R.string.cancel));
			b2.putString("ok", getString(R.string.clear));
			alert2.setArguments(b2);
			alert2.setDialogButtonClickListener(new OnAlertDialogButtonClickListener() {

				@Override
				public void onOk(View v) {
					// Asks the PackageManager to drop the preferred-activity defaults recorded for
					// the package named by this string literal.
					getActivity().getPackageManager().clearPackagePreferredActivities("com.cyrolin.mtp");
		            showToast(getString(R.string.clear_successfully));
				}
				
				@Override
				public void onCancel(View v) {
					
				}
			});
			alert2.show(getChildFragmentManager(), AlertDialogFragment.class.getName());
			break;
		}
		// Runs after every case, including taps the switch does not handle, so the base fragment's
		// click handling still applies.
		super.onClick(v);
	}
}
