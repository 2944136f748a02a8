/*
 * A full-screen image viewer that hides the status bar and action bar and hosts an
 * ImagePagerFragment in the search layout's parent container. It forwards the intent's url list,
 * starting position (default 0) and type (default -1) as fragment arguments.
 */
package com.cyrolin.mtp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.cyrolin.mtp.fragments.ImagePagerFragment;

public class ImageFullView extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.search);
		Fragment frag=new ImagePagerFragment();
		Bundle b=new  Bundle();
		b.putStringArrayList("url", getIntent().getStringArrayListExtra("url"));
		b.putInt("position", getIntent().getIntExtra("position",0));
		b.putInt("type", getIntent().getIntExtra("type", -1));
		frag.setArguments(b);
		if(getSupportActionBar()!=null)
		{
			getSupportActionBar().hide();
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.parent, frag,ImagePagerFragment.class.getName()).commit();
	}
}
