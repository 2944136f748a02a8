/*
 * Supplies rows for a side menu list, with labels from a string-array resource and icons from a
 * fixed drawable table, matched by position. getView inflates or reuses a row, then restyles it on
 * every call. The first four positions get large text and extra-large padding, and later ones get
 * medium text and large padding; a spacer shows only at position 4. setSelected stores one
 * highlighted position and triggers a redraw, and getView marks only the row whose position equals
 * it.
 */
package com.cyrolin.mtp.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrolin.mtp.R;

public class SideMenuListAdapter extends BaseAdapter {

	Context mContext;
	String[] text;
	/**
	 * Icons are indexed by position in parallel with text, so the string array must have at most
	 * nine entries or getView goes out of bounds.
	 */
	int[] imgs = new int[] {
			R.drawable.ic_wallpaper_sidebar,R.drawable.ic_ringtone_sidebar,
			R.drawable.ic_game_sidebar,R.drawable.ic_appicon_sidebar,
			R.drawable.ic_download_sidebar,R.drawable.ic_favorite_sidebar,
			R.drawable.ic_settings_sidebar,R.drawable.ic_help_sidebar,
			R.drawable.ic_information_sidebar
	};

	
	/**
	 * -1 matches no position, so no row is highlighted until setSelected is called.
	 */
	int selected = -1;
	
	public SideMenuListAdapter(Context context) {
		this.mContext = context;
		text = mContext.getResources().getStringArray(R.array.left_menu_items);
	}
	
	@Override
	public int getCount() {
		return text.length;
	}

	@Override
	public Object getItem(int position) {
		// Callers get no item object; rows are identified only by position, which getItemId
		// returns.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setSelected(int pos) {
		this.selected = pos;
		// Forces the list to rebind its visible rows, so the old highlight clears and the new one
		// shows.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int pos, View convert, ViewGroup parent) {
		
		ViewHolder holder;
		if(convert == null) {
			holder = new ViewHolder();
			convert = LayoutInflater.from(mContext).inflate(R.layout.side_menu_item, null);
			holder.text = (TextView) convert.findViewById(R.id.side_menu_text);
			holder.icon = (ImageView) convert.findViewById(R.id.side_menu_img);
			holder.dummyView = convert.findViewById(R.id.dummy_view);
			holder.selectedView = (LinearLayout) convert.findViewById(R.id.selected_parent);
			
			convert.setTag(holder);
		} else {
			// A recycled row may carry another position's styling, so every property below is
			// reset on each call, not only when the row is inflated.
			holder = (ViewHolder) convert.getTag();
		}
		
		holder.icon.setImageResource(imgs[pos]);
		holder.text.setText(text[pos]);
		// Example: position 4 shows the spacer and uses medium text, position 5 hides the spacer,
		// and position 2 uses large text.
		if(pos > 3) {
			if(pos == 4) {
				holder.dummyView.setVisibility(View.VISIBLE);
			} else {
				holder.dummyView.setVisibility(View.GONE);	
			}
			// getDimension returns pixels, hence COMPLEX_UNIT_PX rather than a scaled unit.
			holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_medium));
			holder.selectedView.setPadding((int) mContext.getResources().getDimension(R.dimen.padding_medium), 
					(int) mContext.getResources().getDimension(R.dimen.padding_large), 
					(int) mContext.getResources().getDimension(R.dimen.padding_large), 
					(int) mContext.getResources().getDimension(R.dimen.padding_medium));
		} else {
			holder.dummyView.setVisibility(View.GONE);
			holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_large));
			holder.selectedView.setPadding((int) mContext.getResources().getDimension(R.dimen.padding_medium), 
					(int) mContext.getResources().getDimension(R.dimen.padding_large_x), 
					(int) mContext.getResources().getDimension(R.dimen.padding_large_x), 
					(int) mContext.getResources().getDimension(R.dimen.padding_medium));
		}
		
		if(selected == pos)
			holder.selectedView.setSelected(true);
		else
			holder.selectedView.setSelected(false);
		
		return convert;
	}

	class ViewHolder {
		ImageView icon;
		TextView text;
		View dummyView;
		LinearLayout selectedView;
	}
}
