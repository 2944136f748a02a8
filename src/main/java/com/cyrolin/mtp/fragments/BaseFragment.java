/*
 * Base for the app's fragments. It wraps shared utility calls (connectivity, toasts, network
 * errors, string checks, analytics) using the hosting activity as context. It implements the
 * request callbacks so the action bar's indeterminate progress spinner shows while a request runs,
 * and a failed request hides the spinner and shows the network error. onClick does nothing and is
 * left for subclasses to override.
 */
package com.cyrolin.mtp.fragments;

import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cyrolin.mtp.api.AppRequest;
import com.cyrolin.mtp.api.BaseTask;
import com.cyrolin.mtp.data.MyTinyPhoneConstants;
import com.cyrolin.mtp.utility.MyTinyPhoneUtils;

public class BaseFragment extends SherlockFragment implements MyTinyPhoneConstants,
        View.OnClickListener, AppRequest {

    public boolean isConnected() {
        return MyTinyPhoneUtils.isConnected(getActivity());
    }

    public void showToast(String msg) {
        MyTinyPhoneUtils.showToast(msg, getActivity());
    }

    /**
     * Skipped when the fragment is detached, since a request callback can arrive after it has left
     * its activity. The cast requires the host to be a SherlockFragmentActivity.
     */
    public void setProgressVisibility(boolean flag) {
        if (getActivity() != null) {
            ((SherlockFragmentActivity) getActivity())
                    .setSupportProgressBarIndeterminateVisibility(flag);
        }
    }

    public void showNetworkError() {
        MyTinyPhoneUtils.showNetworkError(getActivity());
    }

    public String checkStringData(String temp) {
        return MyTinyPhoneUtils
                .checkStringData(temp, getActivity());
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {
        setProgressVisibility(true);
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        setProgressVisibility(false);
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        setProgressVisibility(false);
        showNetworkError();
    }

    public void sendAnalytics(String action, String label, int type) {
        MyTinyPhoneUtils.sendAnalytics(getActivity(), action, label, type,
                getClass().getName());

    }

}
