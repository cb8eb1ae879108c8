/*
 * ListView that measures every row and takes their summed height rather than a bounded one.
 */
package com.android.koudaijiaoyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// 按全部行的高度显示的ListView，用在可滚动的父布局中
public class FullListView extends ListView {

	public FullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with MAX_VALUE >> 2, the largest size a MeasureSpec holds, makes ListView sum
		// all its rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
