/*
 * Shows the class vote list for the school, grade and class held by the app's SDK helper. initView
 * sets up the list and, if online, sends those three values with the id cursor, then appends each
 * returned item to data as a Toupiao. Tapping an item opens the vote screen with the vote page
 * url, id and title. Pull refresh and pull load are both turned off, and the two listener
 * callbacks only stop the list's indicators.
 */
package com.android.koudaijiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.koudaijiaoyu.KoudaiApplication;
import com.android.koudaijiaoyu.KoudaiSDKHelper;
import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.adapter.ToupiaoAdapter;
import com.android.koudaijiaoyu.domain.Toupiao;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.android.koudaijiaoyu.utils.GetByAsyncTask;
import com.android.koudaijiaoyu.utils.T;
import com.android.koudaijiaoyu.widget.LoadDialog;
import com.android.koudaijiaoyu.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToupiaoActivity extends Activity implements XListView.IXListViewListener {
	private List<Toupiao> data;
	private ToupiaoAdapter adapter;
	private XListView lv_toupiao;
	private TextView mEmpty;
	private LoadDialog dialog;
	private KoudaiSDKHelper helper;
	private final String URL = "http://www.campus-app.example/toupiao/list.ashx";
	/**
	 * Sent as the request cursor; it starts at "0" and is overwritten with each parsed item's id,
	 * so after a reply it holds the last item's id.
	 */
	private String id = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toupiao);
		initView();
	}

	private void initView() {
		helper = KoudaiApplication.hxSDKHelper;
		lv_toupiao = (XListView) findViewById(R.id.lv_toupiao);
		mEmpty = (TextView) findViewById(R.id.tv_empty);
		lv_toupiao.setEmptyView(mEmpty);
		data = new ArrayList<Toupiao>();
		adapter = new ToupiaoAdapter(this, data);
		lv_toupiao.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long itemId) {
				// 列表第一项为头部，需减一
				Toupiao toupiao = data.get(position - 1);
				Intent intent = new Intent();
				intent.setClass(ToupiaoActivity.this,ToupiaoopeActivity.class);
				String url = "http://www.campus-app.example/toupiao/toupiao.aspx?id="+toupiao.getId();
				intent.putExtra("URL", url);
				intent.putExtra("id", toupiao.getId());
				intent.putExtra("title", toupiao.getTitle());
				startActivity(intent);
			}
		});
		// With both pulls off, onRefresh and onLoadMore only reset the indicators.
		lv_toupiao.setPullLoadEnable(false);
		lv_toupiao.setPullRefreshEnable(false);
		lv_toupiao.setAdapter(adapter);
		dialog = new LoadDialog(this, "正在加载数据");
		if (CommonUtils.isNetWorkConnected(this)) {
			dialog.dialogShow();
			GetByAsyncTask getAsync = new GetByAsyncTask(URL);
			try {
				JSONObject jsonObject = new JSONObject();
				// School, grade and class come from the shared helper taken from the application.
				jsonObject.put("schcode", helper.getSchcode());
				jsonObject.put("gradenum", helper.getGradenum());
				jsonObject.put("classnum", helper.getClassnum());
				jsonObject.put("id", id);

				String params = "data=" + jsonObject.toString();
				getAsync.setParams(params);
				getAsync.setListencer(new GetByAsyncTask.OnSuccessListencer() {

					@Override
					public void success(String result) {
						// 获取数据成功，对数据进行处理
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getBoolean("process_state")) {
								// 获取所有数据
								JSONArray array = jsonObject
										.getJSONArray("data");
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject innerObject = array
											.getJSONObject(i);

									Toupiao toupiao = new Toupiao();
									id = innerObject.getString("id");
									toupiao.setTitle(innerObject.getString("title"));
									// Timestamp is always set to 0, and time is kept as the
									// server's string.
									toupiao.setTimestamp(0L);
									toupiao.setId(id);
									toupiao.setTime(innerObject.getString("time"));
									data.add(toupiao);
								}
								adapter.notifyDataSetChanged();
							}
							// Dismissed whether or not process_state is true; a JSONException also
							// dismisses it.
							dialog.dismiss();
						} catch (JSONException e) {
							dialog.dismiss();
							e.printStackTrace();
						}
					}

				});
				getAsync.get();
			} catch (Exception e) {
			}
		} else {
			T.showShort(this, R.string.net_error_tip);
		}
	}

	/**
	 * Takes a View so it fits a view click handler; it only closes the screen.
	 */
	public void back(View view) {
		finish();
	}

	@Override
	public void onRefresh() {
		System.out.println("顶部下来刷新");
		endload();
	}

	@Override
	public void onLoadMore() {
		System.out.println("底部加载更多");
		endload();
	}

	/**
	 * Stops both the load-more and the refresh indicators.
	 */
	private void endload() {
		lv_toupiao.stopLoadMore();
		lv_toupiao.stopRefresh();
	}
}
