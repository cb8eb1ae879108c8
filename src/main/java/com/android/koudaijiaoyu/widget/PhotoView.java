/*
 * Has only the Context constructor, so it is built in code and cannot be inflated from layouts.
 */
package com.android.koudaijiaoyu.widget;

import android.content.Context;
import android.widget.ImageView;

// 完整居中显示的图片
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
