/*
 * Shows a remote page in a WebView and reloads it on every resume, with a progress bar visible
 * until the WebViewClient reports that the page finished or failed. Tapping tv_fabu opens a
 * TitleMenu popup, and its item clicks are routed through itemsOnClick to either FabuActivity or
 * MyErshouActivity. The back button first walks back through the WebView's history and only
 * finishes the activity when there is no history left.
 */
package com.android.koudaijiaoyu.activity.ershou;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.activity.BaseActivity;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.android.koudaijiaoyu.widget.TitleMenu;

public class ErshouActivity extends BaseActivity implements OnClickListener {

	private WebView webView;
	private ProgressBar pb_loadhtml;
	private TextView tv_fabu;
	private TitleMenu menuWindow;
	
	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {
	 // The popup is dismissed before anything is launched. menuWindow is always assigned in
	 // onClick before the popup is shown, so it is non-null here.
	 public void onClick(View v) {
	  menuWindow.dismiss();
	  switch (v.getId()) {
	  case R.id.tv_fabu://发布
		  Intent fabuIntent=new Intent();
		  fabuIntent.setClass(ErshouActivity.this, FabuActivity.class);
		  startActivity(fabuIntent);
	   break;
	  case R.id.tv_list://我的二手
		  Intent myIntent=new Intent();
		  myIntent.setClass(ErshouActivity.this, MyErshouActivity.class);
		  startActivity(myIntent);
	   break;
	  default:
	   break;
	  }
	  
	 }
	  
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ershou);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		pb_loadhtml.setVisibility(View.VISIBLE);
		// Loading here rather than in onCreate means the page is fetched again whenever the
		// activity returns to the foreground, for example after coming back from FabuActivity.
		webView.loadUrl("http://www.app-server.example/ershou/ershou.aspx");
	}
	
	@SuppressWarnings("deprecation")
	private void initViews() {
		tv_fabu=(TextView) findViewById(R.id.tv_fabu);
		tv_fabu.setOnClickListener(this);
		
		//初始化webView
		webView=(WebView) findViewById(R.id.wb_html);
		pb_loadhtml=(ProgressBar) findViewById(R.id.pb_loadhtml);
		WebSettings ws = webView.getSettings();
		//设置缓存模式：有网络时不使用缓存，无网络时优先使用缓存
		if (CommonUtils.isNetWorkConnected(this)) {
			ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else {
			ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		// 开启JavaScript支持
		ws.setJavaScriptEnabled(true);
		// 设置排版方式，这里是要调整到适合控件大小
		ws.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		ws.setAppCacheEnabled(true);
		ws.setDefaultTextEncodingName("GBK");
		ws.setBuiltInZoomControls(false);
		// Without this client, the progress-bar callbacks below would not run and link navigation
		// would not stay inside this WebView.
		webView.setWebViewClient(new KoudaiWebviewClient());
		
	}
	

	// 点击返回
	@Override
	public void back(View view) {
		// History exists only because shouldOverrideUrlLoading keeps every navigation in this same
		// view.
		if(webView.canGoBack()) {
			webView.goBack();
		} else  {
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_fabu:
			 // 实例化TitleMenu
			menuWindow = new TitleMenu(ErshouActivity.this, itemsOnClick);
			menuWindow.setText("发布新的物品", "已发布的物品");
			// 显示窗口
			// showAtLocation(View parent, int gravity, int x, int y)
			// 设置layout在PopupWindow中显示的位置
			menuWindow.showAtLocation((View) ErshouActivity.this.findViewById(R.id.tv_fabu), // 要依附的控件
			     Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); // 要显示的位置
			break;
		default:
			break;
		}
	}
	
	private class KoudaiWebviewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the url in the same view and returning true keeps navigation inside the app.
			view.loadUrl(url);
			return true;
		}

		// 页面下载完毕,改变Progress部分的UI
		public void onPageFinished(WebView view, String url) {
			pb_loadhtml.setVisibility(View.INVISIBLE);
			webView.setVisibility(View.VISIBLE);

			super.onPageFinished(view, url);
		}

		// 当加载网页失败
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// On error only the progress bar is hidden. The WebView's visibility is left as it
			// was.
			pb_loadhtml.setVisibility(View.INVISIBLE);
		}

		// 当开始加载网页
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}
}
