/*
 * Adds a search action view to the action bar menu of a SherlockFragmentActivity and routes
 * searches to SearchActivity. initiate builds the SearchView and wires three listeners. A
 * submitted query is saved as a recent suggestion, reported to analytics and opened. A clicked
 * suggestion is read from the adapter's cursor and opened, and losing focus collapses and clears
 * the view. moveToSummary hides the keyboard and starts SearchActivity with the term.
 */
package com.cyrolin.mtp.utility;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.cyrolin.mtp.R;
import com.cyrolin.mtp.SearchActivity;
import com.cyrolin.mtp.database.MySuggestionProvider;

/*
 * Manages Search View Related Work
 */
public class Search {

	Activity mcontext;
	Menu menu;

	public Search(Activity mcontext, Menu menu) {
		this.mcontext = mcontext;
		this.menu = menu;

	}

	/**
	 * Does nothing when the activity is null or is not a SherlockFragmentActivity, so no search
	 * item is added in those cases.
	 */
	public void initiate() {

		if (mcontext != null) {
			/*
			 * The activity needs to be an ActionBar Sherlock Fragment Activity
			 * to provide getSupportActionBar()
			 */
			if (mcontext instanceof SherlockFragmentActivity) {
				SearchManager searchManager = (SearchManager) mcontext.getSystemService(Context.SEARCH_SERVICE);
				// The themed action bar context makes the view match the action bar's styling.
				final SearchView searchView = new SearchView(((SherlockFragmentActivity)mcontext).getSupportActionBar().getThemedContext());
				searchView.setSearchableInfo(searchManager.getSearchableInfo(mcontext.getComponentName()));
				searchView.setQueryHint(mcontext.getString(R.string.search));
				// The item is always shown as an action, never in the overflow.
				MenuItem searchMenu = menu.add(Menu.NONE, 101, 1, "Search").setActionView(searchView);
				searchMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				((ImageView) searchView.findViewById(R.id.abs__search_button)).setImageResource(R.drawable.ic_search);
				((LinearLayout) searchView.findViewById(R.id.abs__search_plate)).setBackgroundResource(R.drawable.actionbar_search_edit_text_holo_dark);
				searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

					@Override
					public boolean onQueryTextSubmit(String query) {
						SearchRecentSuggestions suggestions = new SearchRecentSuggestions(mcontext, MySuggestionProvider.AUTHORITY, MySuggestionProvider.MODE);
						suggestions.saveRecentQuery(query, null);
						moveToSummary(query, searchView);
						MyTinyPhoneUtils.sendAnalytics(mcontext,	mcontext.getString(R.string.search), query, 9,	getClass().getName());
						return true;
					}

					@Override
					public boolean onQueryTextChange(String newText) {
						// Returning false leaves typing to the SearchView's own handling, such as
						// showing suggestions.
						return false;
					}
				});
				searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

					@Override
					public boolean onSuggestionSelect(int position) {
						// Returning true tells the view that the selection was handled, so it
						// skips its default behaviour.
						return true;
					}

					@Override
					public boolean onSuggestionClick(int position) {
                        // Move to seperate activty to display content
						Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
						cursor.moveToPosition(position);
						// Reads the first text column of the suggestion row at the clicked
						// position; returning true below stops the view from running its own
						// suggestion action.
						String clickedWord = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));

						moveToSummary(clickedWord, searchView);

						return true;
					}
				});
				searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							searchView.setIconified(true);
							// Clears the text without submitting, so no search fires on focus
							// loss.
							searchView.setQuery("", false);
						}
					}
				});
			}
		}

	}

	/**
	 * Hides the soft keyboard for the view's window before starting SearchActivity with the term
	 * under the extra key search_key.
	 */
	private void moveToSummary(String search, View v) {
		Intent i = new Intent(mcontext, SearchActivity.class);
		i.putExtra("search_key", search);
		InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		mcontext.startActivity(i);
	}
}
