/*
 * Checks that the help and information screens list entries loaded from the catalog server, that
 * tapping an entry fills the content view, or shows a network error once the server stops, and
 * that the feedback form rejects bad input before anything is sent. menu waits for a list to reach
 * an exact size, content reads the shown text, and send fills the form, taps send and compares the
 * latest toast.
 */
package com.cyrolin.mtp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrolin.mtp.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HelpTest extends CatalogCase {

	static ListView menu(Fragment f, int size) {
		ListView list = (ListView) f.getView().findViewById(R.id.list);
		// Waits for the exact count, because the entries load after the screen opens.
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == size));
		return list;
	}

	static String content(Fragment f) {
		return ((TextView) f.getView().findViewById(R.id.content)).getText().toString();
	}

	@Test
	public void helpAndInformationShowServerEntries() {
		Fragment help = SettingsTest.open(7);
		ListView list = menu(help, 3);
		assertEquals("How to download Setting a ringtone Family filter", list.getAdapter().getItem(0) + " "
				+ list.getAdapter().getItem(1) + " " + list.getAdapter().getItem(2));
		// A null view is passed, so the click handler must work from the position alone.
		list.performItemClick(null, 2, 2);
		assertTrue(Host.waitFor(() -> content(help).startsWith("Switch on the family filter")));
		Fragment info = SettingsTest.open(8);
		list = menu(info, 2);
		assertEquals("Terms of use", list.getAdapter().getItem(1));
		// The feedback button is hidden on the information screen but is tapped on the help screen
		// below.
		assertEquals(View.GONE, info.getView().findViewById(R.id.feedback).getVisibility());
	}

	@Test
	public void failedContentShowsNetworkError() {
		Fragment help = SettingsTest.open(7);
		ListView list = menu(help, 3);
		server.stop();
		list.performItemClick(null, 0, 0);
		assertTrue(Host.waitFor(() -> getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast())));
		// The content view stays empty after the failed load.
		assertEquals("", content(help));
	}

	static String getString(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void feedbackFromHelp() {
		Fragment help = SettingsTest.open(7);
		help.getView().findViewById(R.id.feedback).performClick();
		Intent i = shadowOf(help.getActivity()).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), i.getComponent().getClassName());
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class, i).setup().get();
		// The bad inputs are a blank email, "me@x" (no dot in its domain, so it fails the address
		// check) and a blank message, in that order.
		send(a, " ", "Hi", R.string.email_empty_error);
		send(a, "me@x", "Hi", R.string.email_error);
		send(a, "me@x.org", " ", R.string.msg_error);
		// None of the rejected attempts reached the server.
		assertTrue(server.feedback().isEmpty());
		send(a, "me@x.org", "Hi & bye", 0);
		assertTrue(Host.waitFor(() -> "Thank you for your feedback, me@x.org".equals(ShadowToast.getTextOfLatestToast())));
		// The server must receive the message exactly as typed, with the & intact.
		assertArrayEquals(new String[] { "me@x.org", "Hi & bye" }, server.feedback().get(0));
	}

	static void send(FeedbackActivity a, String email, String msg, int error) {
		// Clears the toast so a stale one from the last call cannot satisfy the check.
		ShadowToast.reset();
		((TextView) a.findViewById(R.id.email_address)).setText(email);
		((TextView) a.findViewById(R.id.message)).setText(msg);
		a.findViewById(R.id.send).performClick();
		// An error of 0 means success is expected, so the toast check is skipped.
		if (error != 0)
			assertEquals(getString(error), ShadowToast.getTextOfLatestToast());
	}
}
