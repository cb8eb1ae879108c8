/*
 * Vote screen: it loads the vote page into a WebView and separately asks the server whether this
 * user has already voted. The loading dialog closes only once both the page (pageLoaded) and the
 * info reply (infoLoaded) are in, whichever finishes last. The support and oppose buttons send
 * status "1" or "0" with the user id and the vote id; results go through uiHandler, which
 * dismisses the dialog, sets voted when fitting and shows a toast. voted stops a second submission
 * before any request is sent.
 */
package com.android.koudaijiaoyu.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.koudaijiaoyu.KoudaiApplication;
import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.android.koudaijiaoyu.utils.GetByAsyncTask;
import com.android.koudaijiaoyu.utils.T;
import com.android.koudaijiaoyu.widget.LoadDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ToupiaoopeActivity extends Activity implements View.OnClickListener{

	private Button btn_zhichi,btn_fandui;
	private TextView tv_title;
	private WebView webView;
	private ProgressBar pb_loadhtml;
	private LoadDialog dialog;
	private String toupiaoid;
	private final String URL = "http://www.campus-app.example/toupiao/ope.ashx";
	private final String INFOURL= "http://www.campus-app.example/toupiao/info.ashx";
	private boolean infoLoaded = false;	// 投票信息已获取
	private boolean pageLoaded = false;	// 页面已加载完成
	private boolean voted = false;	// 已投过票
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toupiao_ope);
		initViews();
	}

	

	private void initViews() {
		btn_zhichi = (Button) findViewById(R.id.btn_zhichi);
		btn_fandui = (Button) findViewById(R.id.btn_fandui);
		btn_zhichi.setOnClickListener(this);
		btn_fandui.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("班级投票");
		pb_loadhtml = (ProgressBar) findViewById(R.id.pb_loadhtml);
		pb_loadhtml.setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.wb_html);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);// 启用js脚本
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setAppCacheEnabled(true);// 设置应用程序缓存
		ws.setDefaultTextEncodingName("utf-8"); // 设置文本编码
		ws.setBuiltInZoomControls(false); // 显示或者隐藏缩放按钮,是否支持缩放
		webView.setWebViewClient(new KoudaiWebviewClient()); // 设置WebView控件获取数据时的行为处理
		// The page url and the vote id come from extras set by the list screen.
		String url = getIntent().getStringExtra("URL");
		dialog = new LoadDialog(this, "正在获取信息");
		toupiaoid = getIntent().getStringExtra("id");
		// The dialog is shown once for both tasks, and getInfo starts before the page load so that
		// both run side by side.
		dialog.dialogShow();
		getInfo();
		webView.loadUrl(url);
	}
	/**
	 * 投票页面使用webview进行加载
	 */
	private class KoudaiWebviewClient extends WebViewClient {
		/* (non-Javadoc)
		 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link inside this WebView and returns true, so navigation stays on this
			// screen.
			view.loadUrl(url);
			return true;
		}
		/* (non-Javadoc)
		 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			webView.setVisibility(View.VISIBLE);
			// Set whether or not the info reply has arrived; if it came first, the dialog is
			// closed here, otherwise the info path closes it.
			pageLoaded = true;
			if(infoLoaded){
				dialog.dismiss();
			}
			super.onPageFinished(view, url);
		}

		/* (non-Javadoc)
		 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_zhichi:
			ope("1");
			break;
		case R.id.btn_fandui:
			ope("0");
		default:
			break;
		}
	}
	
	/**
	 * Message codes: 0 vote accepted, 1 vote failed, 2 already voted; code 2 dismisses only if the
	 * page is loaded, since onPageFinished handles the other case.
	 */
	private Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialog.dismiss();
				voted = true;
				T.showShort(ToupiaoopeActivity.this, "投票成功");
				break;
			case 1:
				dialog.dismiss();
				T.showShort(ToupiaoopeActivity.this,"投票失败");
				break;
			case 2:
				if(pageLoaded){
					dialog.dismiss();
				}
				voted = true;
				T.showShort(ToupiaoopeActivity.this, "您已经投过票了");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * status is "1" for support and "0" for oppose; a failed vote leaves voted false, so the user
	 * can try again.
	 */
	private void ope(String status) {
		if(CommonUtils.isNetWorkConnected(this)){
			if(voted){
				T.showShort(this, "不能重复投票");
			}else{
				// Reuses the same dialog with new text for the submission.
				dialog.setTxt("正在提交");
				dialog.dialogShow();
				GetByAsyncTask getAsync = new GetByAsyncTask(URL);
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("status", status);
					jsonObject.put("userid",KoudaiApplication.hxSDKHelper.getHXId());
					jsonObject.put("toupiaoid", toupiaoid);

					String params = "data=" + jsonObject.toString();
					getAsync.setParams(params);
					getAsync.setListencer(new GetByAsyncTask.OnSuccessListencer() {
						
						@Override
						public void success(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								// A false process_state and an unparsable reply both lead to
								// message 1.
								if(jsonObject.getBoolean("process_state")){
									uiHandler.sendEmptyMessage(0);
								}else{
									uiHandler.sendEmptyMessage(1);
								}
							} catch (JSONException e) {
								uiHandler.sendEmptyMessage(1);
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
				}
				getAsync.get();
			}
		}else{
			T.showShort(this, R.string.net_error_tip);
		}
	}

	/**
	 * Offline dismisses the dialog at once, and infoLoaded stays false.
	 */
	private void getInfo() {
		if(CommonUtils.isNetWorkConnected(this)){
			GetByAsyncTask getAsync = new GetByAsyncTask(INFOURL);
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("user",KoudaiApplication.hxSDKHelper.getHXId());
				jsonObject.put("id", toupiaoid);
				String params = "data=" + jsonObject.toString();
				getAsync.setParams(params);
				getAsync.setListencer(new GetByAsyncTask.OnSuccessListencer() {
					
					@Override
					public void success(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// Set as soon as the reply parses as JSON, before any field is
							// checked.
							infoLoaded = true;
							if(jsonObject.getBoolean("process_state")){
								jsonObject = jsonObject.getJSONObject("data");
								// data.flag true means this user already voted, so message 2 sets
								// voted and shows the notice.
								if(jsonObject.getBoolean("flag")){
									uiHandler.sendEmptyMessage(2);
								}else{
									if(pageLoaded){
										dialog.dismiss();
									}
								}
							}else{
								if(pageLoaded){
									dialog.dismiss();
								}
							}
						} catch (JSONException e) {
							// A parse error dismisses the dialog even if the page is still
							// loading.
							dialog.dismiss();
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
			}
			getAsync.get();
		}else{
			dialog.dismiss();
		}
	}

	/**
	 * Only closes the screen.
	 */
	public void back(View v){
		finish();
	}
}
