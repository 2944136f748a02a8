package com.cyrolin.mtp.utility;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/*
 * ViewPager whose user swiping can be switched off
 */
public class SwipeControllViewPager extends ViewPager {

	
	/**
	 * Starts enabled, so the pager behaves as a normal ViewPager until switched off.
	 */
	private boolean isPagingEnabled = true;

	public SwipeControllViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.isPagingEnabled ? super.onTouchEvent(event) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When disabled, touches are neither intercepted nor consumed, so child views still
		// receive them. Programmatic page changes still work.
		return this.isPagingEnabled ? super.onInterceptTouchEvent(event) : false;
	}

    /*
     * Setting False will disable user swipe for the viewpager
     */
	public void setPagingEnabled(boolean b) {
		this.isPagingEnabled = b;
	}	
}
