/*
 * Checks that two kinds of bad answer both end in onRequestFailed. A wallpaper request aimed at a
 * .wav file, whose body is not JSON, fails with a null error response. getItemData for a missing
 * id fails and carries the server's error JSON.
 */
package com.cyrolin.mtp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyrolin.mtp.CatalogCase;
import com.cyrolin.mtp.api.requests.GetRequestWallpapersData;
import com.cyrolin.mtp.host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RequestFailureTest extends CatalogCase {

	@Test
	public void nonJsonAndErrorAnswersReachOnRequestFailed() {
		List<String> calls = new ArrayList<String>();
		AppRequest listener = new AppRequest() {
			public <T> void onRequestStarted(BaseTask<T> task) {
			}

			public <T> void onRequestCompleted(BaseTask<T> task) {
				calls.add("completed");
			}

			public <T> void onRequestFailed(BaseTask<T> task) {
				calls.add("failed " + task.getErrorResponse());
			}
		};
		Context c = RuntimeEnvironment.getApplication();
		RequestApi api = RequestApi.getInstance();
		// VolleyErrorListener is an inner class, so it is created through the RequestApi instance.
		RequestApi.VolleyErrorListener errors = api.new VolleyErrorListener();
		api.getJsonObject(new GetRequestWallpapersData(0, "http://api.catalog.example/files/tone.wav", errors, "tone", listener), listener, c, errors);
		// Waiting after each call keeps the two entries in call order for the final comparison.
		assertTrue(Host.waitFor(() -> calls.size() == 1));
		api.getItemData(listener, 0, "999", c);
		assertTrue(Host.waitFor(() -> calls.size() == 2));
		assertEquals("[failed null, failed {\"message\":\"No wallpapers item with id 999\"}]", calls.toString());
	}
}
