/*
 * Shows a school web portal in an in-app WebView with a title and a loading bar. The cache mode is
 * chosen once, from connectivity, when the screen is created. KoudaiWebviewClient keeps followed
 * links inside the WebView and hides the bar when a load ends, and back walks the page history
 * before closing the screen.
 */
package com.android.koudaijiaoyu.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.utils.CommonUtils;

public class JiaoyuActivity extends BaseActivity {
	private TextView tv_title;
	private WebView webView;
	private ProgressBar pb_loadhtml;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_jiaoxiaomingtui);
		initViews();
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.wb_html);
		pb_loadhtml = (ProgressBar) findViewById(R.id.pb_loadhtml);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("港城教育");
		WebSettings ws = webView.getSettings();
		// Online, pages are always fetched fresh; offline, cached copies are used when present,
		// with the app cache enabled below.
		if (CommonUtils.isNetWorkConnected(this)) {
			ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else {
			ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		ws.setJavaScriptEnabled(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setAppCacheEnabled(true);
		// GBK is the fallback encoding for pages that declare none.
		ws.setDefaultTextEncodingName("GBK");
		ws.setBuiltInZoomControls(false);
		webView.setWebViewClient(new KoudaiWebviewClient());
		webView.loadUrl("http://www.school-portal.example/gangcheng/shouye.aspx");
	}

	@Override
	public void back(View view) {
		// Overrides the base back handler so back steps through visited pages before closing.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	private class KoudaiWebviewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps tapped links in this WebView rather
			// than handing them to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The loading bar hides and the WebView is shown after each load; on error the bar
			// hides but the WebView's visibility is left unchanged.
			pb_loadhtml.setVisibility(View.INVISIBLE);
			webView.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			pb_loadhtml.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}
}
