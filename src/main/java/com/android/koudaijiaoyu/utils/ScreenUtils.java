/*
 * Caches one activity's display size in pixels in static fields. The getters return 0 until
 * initScreen has run.
 */
package com.android.koudaijiaoyu.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {

	private static int screenW;
	private static int screenH;

	public static void initScreen(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
	}

	public static int getScreenW() {
		return screenW;
	}

	public static int getScreenH() {
		return screenH;
	}
}
