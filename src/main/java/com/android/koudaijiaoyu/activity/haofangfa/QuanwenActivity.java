/*
 * Web screen that ignores the usual title and url extras, using a fixed title and the "URL" extra.
 */
package com.android.koudaijiaoyu.activity.haofangfa;

import com.android.koudaijiaoyu.activity.WebActivity;

/**
 * 全文：extra "URL"
 */
public class QuanwenActivity extends WebActivity {

	@Override
	protected void load(String title, String url) {
		super.load("全文", getIntent().getStringExtra("URL"));
	}
}
