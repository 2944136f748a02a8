/*
 * Builds each grid cell from grid_item and binds it to the item at that position; the items, image
 * loader, display options and selection set all come from BaseItemListAdapter.
 */
package com.cyrolin.mtp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyrolin.mtp.R;

/**
 * Grid cells with the wallpaper's thumbnail; a selected cell shows the selector over it.
 */
public class WallpaperGridAdapter extends BaseItemListAdapter {

	public WallpaperGridAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh view is inflated only when none is recycled; its holder, kept as the tag, saves
		// repeated lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.selector = convertView.findViewById(R.id.selector);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set in both directions because a recycled cell may still show another position's
		// selection.
		holder.selector.setVisibility(mSelection.contains(pos) ? View.VISIBLE : View.GONE);
		imgloader.displayImage(getItem(pos).thumbnail, holder.img, options);
		return convertView;
	}

	@Override
	public void onDestroy() {
	}

	class ViewHolder {
		ImageView img;
		View selector;
	}
}
