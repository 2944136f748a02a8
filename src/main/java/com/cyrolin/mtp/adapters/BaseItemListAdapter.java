/*
 * Keeps the rows of a list adapter and a set of selected row positions, and leaves building each
 * row and teardown to subclasses. setData appends to what is already held, so a caller that wants
 * to replace the rows calls clearData first. remove and clearData change the list without
 * refreshing the view. Selection is kept by position in mSelection, apart from the rows, so
 * removing a row does not move any selection. The image options are built once here for subclasses
 * to pass to the shared loader.
 */
package com.cyrolin.mtp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrolin.mtp.R;
import com.cyrolin.mtp.objects.JsonModels;
import com.cyrolin.mtp.objects.JsonModels.BaseListData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public abstract class BaseItemListAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<BaseListData> data;
	ImageLoader imgloader;
	DisplayImageOptions options;
	ArrayList<Integer> mSelection = new ArrayList<Integer>();

	public BaseItemListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		this.imgloader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_stub).resetViewBeforeLoading()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showStubImage(R.drawable.ic_stub).cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * The list is created on the first call. Each later call adds to it, so calling twice with the
	 * same list shows every item twice.
	 */
	public void setData(ArrayList<BaseListData> data) {
		if (this.data==null){
			this.data = new ArrayList<JsonModels.BaseListData>();
		}
		this.data.addAll(data);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's own list, so changes the caller makes show in the adapter. A new empty
	 * list is returned before any data is set.
	 */
	public ArrayList<BaseListData> getData() {
		return data==null?new ArrayList<JsonModels.BaseListData>():data;
	}
	
	/**
	 * Neither this nor clearData calls notifyDataSetChanged, so the caller must refresh the view
	 * itself.
	 */
	public void remove(int pos){
		if(data!=null){
			data.remove(pos);
		}
	}
	
	public void clearData(){
		if(data!=null){
			data.clear();
		}
	}

	/**
	 * Adds without checking whether the position is already there. toggleSelection checks first,
	 * so it never adds a position twice.
	 */
	public void setNewSelection(int position) {
		mSelection.add(position);
		notifyDataSetChanged();
	}

	public boolean isPositionChecked(int position) {
		return mSelection.contains(position);
	}

	public void toggleSelection(int position) {
		if(!isPositionChecked(position)){
			setNewSelection(position);
		}else{
			removeSelection(position);
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Integer> getCurrentCheckedPositions() {
		return mSelection;
	}
	

	/**
	 * remove(int) removes by index, so indexOf turns the value into an index first. A position
	 * that is not selected gives -1, and remove(-1) throws.
	 */
	public void removeSelection(int position) {
		mSelection.remove(mSelection.indexOf(position));
		notifyDataSetChanged();
	}

	/**
	 * Uses a new list rather than clear(), so a list returned earlier by
	 * getCurrentCheckedPositions keeps the old positions.
	 */
	public void clearSelection() {
		mSelection = new ArrayList<Integer>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data!=null?data.size():0;
	}

	@Override
	public BaseListData getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so ids are not stable when rows move.
		return pos;
	}

	@Override
	public abstract View getView(int pos, View convertView, ViewGroup parent);

	public abstract void onDestroy();

}
