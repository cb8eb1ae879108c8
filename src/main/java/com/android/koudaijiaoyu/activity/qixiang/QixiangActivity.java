/*
 * Shows the weather-care web page inside a WebView, with the title set in code. The cache mode is
 * chosen by connectivity, link taps stay inside the WebView through KoudaiWebviewClient, and that
 * client hides the progress bar when a load finishes or fails. The back handler walks the
 * WebView's history before closing the screen.
 */
package com.android.koudaijiaoyu.activity.qixiang;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.activity.BaseActivity;
import com.android.koudaijiaoyu.utils.CommonUtils;

/**
 * 气象关怀网页的加载显示.
 * 
 *
 */
public class QixiangActivity extends BaseActivity{
	private WebView webView;
	private ProgressBar pb_loadhtml;	//网页加载的进度条
	private TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qixiang);
		initViews();
	}
	
	private void initViews() {
		webView = (WebView) findViewById(R.id.wb_html);
		pb_loadhtml = (ProgressBar) findViewById(R.id.pb_loadhtml);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		tv_title.setText("气象关怀");
		
		WebSettings ws = webView.getSettings();
		// Online, LOAD_NO_CACHE always fetches fresh; offline, LOAD_CACHE_ELSE_NETWORK serves any
		// cached copy, so a page loaded before can still appear.
		if (CommonUtils.isNetWorkConnected(this)) {
			// 设置缓存
			ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else {
			ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		// 让WebView能够执行javaScript
		ws.setJavaScriptEnabled(true);
		// 设置布局算法
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 设置是否开启H5缓存功能
		ws.setAppCacheEnabled(true);
		// 文字编码
		ws.setDefaultTextEncodingName("GBK");
		// Pinch-zoom control buttons are not shown.
		ws.setBuiltInZoomControls(false);

		// The client is attached before loadUrl so the very first load already reports to it.
		webView.setWebViewClient(new KoudaiWebviewClient());
		webView.loadUrl("http://www.school-portal.example/weather/weather.aspx");
	}
	
	@Override
	public void back(View v) {
		// After following two links, the first two presses step back through those pages and only
		// the third closes the activity.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			this.finish();
		}
	}
	
	/**
	 * 重写WebViewClient方法..
	 * 
	 * 
	 */
	private class KoudaiWebviewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 让新页面在WebView中打开
			view.loadUrl(url);
			// Returning true marks the URL as handled; because it was just loaded here, links open
			// in this WebView rather than in an outside browser.
			return true;
		}

		// 网页加载完成调用
		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs on every finished load, including pages reached by later link taps.
			pb_loadhtml.setVisibility(View.INVISIBLE);
			webView.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
		}

		// 网页加载错误调用
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// On error only the progress bar is hidden; the WebView's visibility is left
			// unchanged.
			pb_loadhtml.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Only delegates to the default behaviour.
			super.onPageStarted(view, url, favicon);
		}
	}
}
