/*
 * Same photo picker, but the chosen paths go back to the goods publishing screen.
 */
package com.android.koudaijiaoyu.activity.ershou;

/**
 * 照片墙：选好的图片带回发布商品界面
 */
public class PhotoWallActivity extends com.android.koudaijiaoyu.activity.banjiquan.PhotoWallActivity {

	@Override
	protected Class<?> target() {
		return FabuActivity.class;
	}
}
