/*
 * Requests the entry titles of the menu named by "title" and lists them. A tap sends that entry's
 * title back to fetch its text into the content view. Both requests report to this fragment, so
 * onRequestCompleted tells them apart by task class. The feedback button appears only for the help
 * menu and opens FeedbackActivity.
 */
package com.cyrolin.mtp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrolin.mtp.FeedbackActivity;
import com.cyrolin.mtp.R;
import com.cyrolin.mtp.api.BaseTask;
import com.cyrolin.mtp.api.RequestApi;
import com.cyrolin.mtp.api.requests.GetRequestMenuArray;
import com.cyrolin.mtp.api.requests.GetRequestMenuContent;

import java.util.ArrayList;

/**
 * The entries of one menu (the "title" argument: Help or Information); a tapped entry's text shows
 * below the list. Help also offers feedback.
 */
public class MenuListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	ListView list;
	TextView content;
	ArrayAdapter<String> mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.menu_list, null, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String title = getArguments().getString("title");
		list = (ListView) getView().findViewById(R.id.list);
		content = (TextView) getView().findViewById(R.id.content);
		mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.category_list_item, R.id.title);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		View feedback = getView().findViewById(R.id.feedback);
		feedback.setOnClickListener(this);
		// The argument is compared with the localized help string, so callers must pass that same
		// resource's text.
		feedback.setVisibility(getString(R.string.help).equals(title) ? View.VISIBLE : View.GONE);
		if (isConnected()) {
			RequestApi.getInstance().getMenu(this, title, getActivity());
		} else {
			// Offline, no request is made and the list stays empty.
			showNetworkError();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isConnected()) {
			// The entry's displayed title doubles as the key for its content request.
			RequestApi.getInstance().getMenuContent(this, mAdapter.getItem(position), getActivity());
		} else {
			showNetworkError();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.feedback) {
			startActivity(new Intent(getActivity(), FeedbackActivity.class));
		}
		super.onClick(v);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void onRequestCompleted(BaseTask<T> task) {
		if (task instanceof GetRequestMenuArray) {
			// Replaces rather than appends, so a second answer leaves one copy of each entry.
			mAdapter.clear();
			for (String entry : (ArrayList<String>) ((GetRequestMenuArray) task).getProcessedData()) {
				mAdapter.add(entry);
			}
		} else if (task instanceof GetRequestMenuContent) {
			// Each tapped entry replaces the previous text.
			content.setText((String) ((GetRequestMenuContent) task).getProcessedData());
		}
		super.onRequestCompleted(task);
	}
}
