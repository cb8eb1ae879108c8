/*
 * ViewPager that can be locked. While locked it neither intercepts nor handles touches, so swipe
 * paging stops and child views still receive the events.
 */
package com.android.koudaijiaoyu.activity.xiangce;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可锁定的ViewPager，锁定时不响应滑动
 */
public class HackyViewPager extends ViewPager {
	private boolean isLocked;

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The short-circuit skips the super call entirely while locked.
		return !isLocked && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !isLocked && super.onTouchEvent(ev);
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public boolean isLocked() {
		return isLocked;
	}
}
