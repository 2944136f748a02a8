/*
 * Shows a full-screen, title-less dialog with three buttons that all route to onClick. Rate and
 * don't-show both save the preference that stops the prompt, and rate also tries to open this
 * package's store page. Later changes nothing. Every button then dismisses the dialog.
 */
package com.cyrolin.mtp.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.cyrolin.mtp.R;
import com.cyrolin.mtp.data.MyTinyPhonePreferences;

/**
 * Asks the user to rate the app: rate opens the store page, later asks again on a later launch,
 * and don't show stops the prompt for good. Rating stops it too.
 */
public class RateDialogFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * Holds the dialog built in onCreateDialog, which the button lookups below run against.
	 */
	Dialog dialog;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
		View v = getActivity().getLayoutInflater().inflate(R.layout.rate_dialog, null);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		// Fills the screen in both directions instead of wrapping the inflated layout.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.findViewById(R.id.rate).setOnClickListener(this);
		dialog.findViewById(R.id.later).setOnClickListener(this);
		dialog.findViewById(R.id.dont_show).setOnClickListener(this);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		MyTinyPhonePreferences prefs = MyTinyPhonePreferences.getPreferenceInstance(getActivity());
		switch (v.getId()) {
		case R.id.rate:
			// The opt-out is saved before the store is tried, so the prompt stops even on a device
			// with no app for market: links.
			prefs.setDontShowRater(true);
			try {
				// When nothing handles the market: Uri, the exception is caught and the dialog
				// still closes below.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
			} catch (ActivityNotFoundException e) {
			}
			break;
		case R.id.dont_show:
			prefs.setDontShowRater(true);
			break;
		}
		// The later button falls through to here with no preference change, so it only closes the
		// dialog.
		dismiss();
	}
}
