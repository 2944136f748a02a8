/*
 * Lists the category names for the "type" argument, loading them when the activity is created. The
 * adapter holds only display names, while categories keeps the full records in the same order, so
 * onItemClick can map a row position back to its catid. A row opens BaseListActivity with that id,
 * the checked title, the type and "where" set to 10.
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

import com.cyrolin.mtp.BaseListActivity;
import com.cyrolin.mtp.R;
import com.cyrolin.mtp.api.BaseTask;
import com.cyrolin.mtp.api.RequestApi;
import com.cyrolin.mtp.api.requests.GetRequestCategoryData;
import com.cyrolin.mtp.objects.JsonModels;

import java.util.ArrayList;

/**
 * The categories of one type; a row opens that category's recent items.
 */
public class CategoryListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	ListView list;
	int type;
	/**
	 * Starts empty and is replaced whole by each answer; its order must match the adapter's rows.
	 */
	ArrayList<JsonModels.CategoryListData.CategoryData> categories = new ArrayList<JsonModels.CategoryListData.CategoryData>();
	ArrayAdapter<String> mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list, null, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		type = getArguments().getInt("type");
		list = (ListView) getView().findViewById(R.id.list);
		mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.category_list_item, R.id.title);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		// Offline, no request is made and the empty view is attached at once.
		if (isConnected()) {
			RequestApi.getInstance().getCategoryList(this, type, getActivity());
		} else {
			showNetworkError();
			list.setEmptyView(getView().findViewById(R.id.empty));
		}
	}

	@Override
	public <T> void onRequestCompleted(BaseTask<T> task) {
		// The cast relies on this fragment starting only the category request.
		categories = ((JsonModels.CategoryListData) ((GetRequestCategoryData) task).getProcessedData()).categories;
		// Clearing first keeps a repeated answer from duplicating rows.
		mAdapter.clear();
		for (JsonModels.CategoryListData.CategoryData category : categories) {
			mAdapter.add(checkStringData(category.catName));
		}
		// The answer can arrive after the view is destroyed, so the empty view is attached only
		// while a view exists.
		if (getView() != null)
			list.setEmptyView(getView().findViewById(R.id.empty));
		super.onRequestCompleted(task);
	}

	@Override
	public <T> void onRequestFailed(BaseTask<T> task) {
		if (getView() != null)
			list.setEmptyView(getView().findViewById(R.id.empty));
		super.onRequestFailed(task);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(getActivity(), BaseListActivity.class);
		i.putExtra("category_id", categories.get(position).catid);
		i.putExtra("title", checkStringData(categories.get(position).catName));
		i.putExtra("type", type);
		i.putExtra("where", 10);
		startActivity(i);
	}
}
