/*
 * Image-loader display step: each loaded bitmap goes through ImageUtils.getCircleBitmap with a
 * second argument of 0, and the result is set on the target whatever the load source.
 */
package com.android.koudaijiaoyu.widget;

import android.graphics.Bitmap;

import com.android.koudaijiaoyu.utils.ImageUtils;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

// 头像裁成圆形显示
public class CircleBitmapDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(ImageUtils.getCircleBitmap(bitmap, 0));
	}
}
