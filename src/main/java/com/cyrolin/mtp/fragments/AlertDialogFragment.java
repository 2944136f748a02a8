/*
 * Confirmation dialog whose title, message and two button labels come from its argument Bundle
 * under the keys title, msg, cancel and ok. onCreateDialog builds a full-screen dialog without a
 * title bar, then runs bindViews, setListeners and initialize as a chain where each step calls the
 * next. That order means the views are found before their listeners and texts are set. Either
 * button dismisses the dialog and then reports the click to the listener given through
 * setDialogButtonClickListener, if there is one.
 */
package com.cyrolin.mtp.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyrolin.mtp.R;
import com.cyrolin.mtp.data.MyTinyPhoneConstants;

public class AlertDialogFragment extends DialogFragment implements View.OnClickListener,
        MyTinyPhoneConstants {
    TextView title, text;
    Button cancel, ok;
    Dialog dialog;
    /**
     * Optional: both buttons still dismiss when it is null. It lives only in this field, so a
     * fragment the system recreates has none until it is set again.
     */
    OnAlertDialogButtonClickListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        View v = getActivity().getLayoutInflater().inflate(
                R.layout.custom_alert_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only touches outside the dialog are blocked here; the dialog still closes through its
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(v);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        bindViews();
        return dialog;
    }

    private void bindViews() {
        cancel = (Button) dialog.findViewById(R.id.cancel);
        ok = (Button) dialog.findViewById(R.id.ok);
        title = (TextView) dialog.findViewById(R.id.title);
        text = (TextView) dialog.findViewById(R.id.msg);
        setListeners();
    }

    private void setListeners() {
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        initialize();

    }

    private void initialize() {

        // Arguments must have been set before the dialog is created; without them this line throws
        // NullPointerException, and a missing key yields null for that text.
        Bundle b = getArguments();
        String titleStr = b.getString("title");
        String msgStr = b.getString("msg");
        String cancelStr = b.getString("cancel");
        String okStr = b.getString("ok");
        title.setText(titleStr);
        text.setText(msgStr);
        cancel.setText(cancelStr);
        ok.setText(okStr);

    }

    public void setDialogButtonClickListener(
            OnAlertDialogButtonClickListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // dismiss runs before the callback, so the listener is called when the dialog is already
        // closing.
        switch (v.getId()) {
        case R.id.cancel:
            dismiss();
            if (mListener != null) {
                mListener.onCancel(v);
            }

            break;
        case R.id.ok:
            dismiss();
            if (mListener != null) {
                mListener.onOk(v);
            }
            break;

        default:
            break;
        }
    }

    public interface OnAlertDialogButtonClickListener {

        public void onOk(View v);

        public void onCancel(View v);
    }
}
