package com.android.koudaijiaoyu;

import android.os.Environment;

public class Constant {
	/** head pictures, one folder below the external storage root */
	public static final String HEADPATH = Environment.getExternalStorageDirectory().getPath() + "/koudaijiaoyu/";
	/** folders for StorageUtils.getOwnCacheDirectory */
	public static final String PHOTOPATH = "koudaijiaoyu/photo";
	public static final String NEWSCACHEPATH = "koudaijiaoyu/newscache";
}
