package com.android.koudaijiaoyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** ListView that measures to the full height of its rows, for use inside a scrolling parent. */
public class FullListView extends ListView {

	public FullListView(Context context) {
		super(context);
	}

	public FullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
