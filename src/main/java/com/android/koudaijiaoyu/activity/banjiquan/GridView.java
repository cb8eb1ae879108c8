/*
 * Grid view for nesting inside list rows. It has the same simple name as the platform class, so
 * the import decides which one is used.
 */
package com.android.koudaijiaoyu.activity.banjiquan;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 嵌在列表行里的图片九宫格，按全部内容的高度显示
 */
public class GridView extends android.widget.GridView {

	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A very large AT_MOST height makes the grid measure all of its rows instead of scrolling.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
