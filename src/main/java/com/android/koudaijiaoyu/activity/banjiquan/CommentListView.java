/*
 * List view meant to be nested inside another list's row, so it measures to the full height of its
 * content.
 */
package com.android.koudaijiaoyu.activity.banjiquan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在列表行里的评论列表，按全部内容的高度显示
 */
public class CommentListView extends ListView {

	public CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST height this large lets the list measure every row. The value is shifted right
		// by 2 because a measure spec keeps its mode in the top two bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
