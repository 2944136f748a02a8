/*
 * Shows a full-screen, untitled dialog with four text rows (standard ringtone, contact ringtone,
 * notification, alarm) and reports which one was tapped. onCreateDialog inflates the layout,
 * bindViews looks up the rows, and setListeners sends all four clicks to onClick. onClick
 * dismisses the dialog and calls the matching method of the listener given to
 * setDialogButtonClickListener.
 */
package com.cyrolin.mtp.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.cyrolin.mtp.R;
import com.cyrolin.mtp.data.MyTinyPhoneConstants;

public class SetRingtoneDialogFragment extends DialogFragment implements OnClickListener, MyTinyPhoneConstants{

	TextView standardRingtone, contactRingtone, notificationRingtone, alarmSound;
	OnRingtoneClickListener mListener;
	Dialog dialog;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
		View v = getActivity().getLayoutInflater().inflate(R.layout.set_as_ringtone_dialog, null);
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window features requested after content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(v);
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Must run after setContentView, since dialog.findViewById searches the content just set
		// and finds nothing before it.
		bindViews();
		return dialog;
	}

	private void bindViews() {
		standardRingtone = (TextView)dialog.findViewById(R.id.standard_ringtone);
		contactRingtone = (TextView)dialog.findViewById(R.id.contact_ringtone);
		notificationRingtone = (TextView)dialog.findViewById(R.id.notification_ringtone);
		alarmSound = (TextView)dialog.findViewById(R.id.alarm_sound);

		setListeners();
	}

	private void setListeners() {
		standardRingtone.setOnClickListener(this);
		contactRingtone.setOnClickListener(this);
		notificationRingtone.setOnClickListener(this);
		alarmSound.setOnClickListener(this);
	}

	/**
	 * May be set before or after the dialog is shown, because onClick reads the field at click
	 * time; with no listener a tap only closes the dialog.
	 */
	public void setDialogButtonClickListener(OnRingtoneClickListener listener) {
		mListener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.standard_ringtone:
			// The dialog is dismissed before the callback runs, in every case.
			dismiss();
			if (mListener != null) {
				mListener.onStandard(v);
			}
			break;
		case R.id.contact_ringtone:
			dismiss();
			if (mListener != null) {
				mListener.onContact(v);
			}
			break;
		case R.id.notification_ringtone:
			dismiss();
			if (mListener != null) {
				mListener.onNotification(v);
			}
			break;
		case R.id.alarm_sound:
			dismiss();
			if (mListener != null) {
				mListener.onAlarm(v);
			}
			break;
		}
	}


	/**
	 * Has one callback per row, and each receives the tapped row's view.
	 */
	public interface OnRingtoneClickListener {
		public abstract void onStandard(View v);
		public abstract void onContact(View v);
		public abstract void onNotification(View v);
		public abstract void onAlarm(View v);
	}

}
