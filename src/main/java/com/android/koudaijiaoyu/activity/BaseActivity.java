/*
 * Common activity base whose back method can be set as a view's click handler to close the screen.
 */
package com.android.koudaijiaoyu.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class BaseActivity extends FragmentActivity {

	/**
	 * 返回
	 */
	public void back(View view) {
		finish();
	}
}
