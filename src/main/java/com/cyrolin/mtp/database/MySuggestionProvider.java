package com.cyrolin.mtp.database;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Keeps the recent search queries that the search view offers as suggestions.
 */
public class MySuggestionProvider extends SearchRecentSuggestionsProvider {

	public final static String AUTHORITY = "com.cyrolin.mtp.database.MySuggestionProvider";
	public final static int MODE = DATABASE_MODE_QUERIES;

	public MySuggestionProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
