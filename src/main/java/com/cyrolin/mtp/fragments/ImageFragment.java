/*
 * Loads one entry of the url list into the image view, with a stub drawable while loading or for
 * an empty url, caching it on disc. A tap sends the same list, position and type on to
 * ImageFullView.
 */
package com.cyrolin.mtp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyrolin.mtp.ImageFullView;
import com.cyrolin.mtp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One image of an item ("url" list, "position", "type"). Outside the full view a tap opens the
 * full view at this image.
 */
public class ImageFragment extends BaseFragment {

	ImageView img;
	ArrayList<String> url;
	int position;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.image_fragment, null, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		url = getArguments().getStringArrayList("url");
		position = getArguments().getInt("position");
		img = (ImageView) getView().findViewById(R.id.img);
		img.setOnClickListener(this);
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_stub)
				.showStubImage(R.drawable.ic_stub).cacheOnDisc().build();
		// position must be a valid index into url, or get throws IndexOutOfBoundsException.
		ImageLoader.getInstance().displayImage(url.get(position), img, options);
	}

	@Override
	public void onClick(View v) {
		// The activity check stops a tap inside the full view from opening another full view.
		if (v.getId() == R.id.img && !(getActivity() instanceof ImageFullView)) {
			Intent i = new Intent(getActivity(), ImageFullView.class);
			i.putStringArrayListExtra("url", url);
			i.putExtra("position", position);
			i.putExtra("type", getArguments().getInt("type"));
			startActivity(i);
		}
		super.onClick(v);
	}
}
