/*
 * Holds storage path constants: an absolute folder on external storage for head images, and two
 * relative folder names for photo and news caches.
 */
package com.android.koudaijiaoyu;

import android.os.Environment;

public class Constant {
	// 头像目录，在外部存储根目录下
	public static final String HEADPATH = Environment.getExternalStorageDirectory().getPath() + "/koudaijiaoyu/";
	// StorageUtils.getOwnCacheDirectory用的目录
	public static final String PHOTOPATH = "koudaijiaoyu/photo";
	public static final String NEWSCACHEPATH = "koudaijiaoyu/newscache";
}
