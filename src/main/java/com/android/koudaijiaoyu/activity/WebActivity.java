/*
 * Shows a web page in an embedded WebView with JavaScript on, titled from the "title" extra.
 * onCreate calls the overridable load method, so subclasses can change where the title and URL
 * come from. A null URL sets only the title and leaves the page blank.
 */
package com.android.koudaijiaoyu.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;

/**
 * 网页显示：extras "title"、"url"（无url时只显示标题）
 */
public class WebActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		webView = (WebView) findViewById(R.id.wb_html);
		// JavaScript is enabled for every page this screen loads.
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本WebView中打开
		webView.setWebViewClient(new WebViewClient());
		load(getIntent().getStringExtra("title"), getIntent().getStringExtra("url"));
	}

	protected void load(String title, String url) {
		((TextView) findViewById(R.id.tv_title)).setText(title);
		if (url != null)
			webView.loadUrl(url);
	}
}
