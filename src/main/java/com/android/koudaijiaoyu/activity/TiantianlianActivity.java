/*
 * Lists today's practice items. onCreate builds the list, the adapter over a shared list of string
 * arrays, and the loading dialog, then, if online, requests the list with id 0 and appends each
 * returned item to that list. Tapping an item opens a web page built from the item's id, titled
 * with its title. The more text view opens the full list screen.
 */
package com.android.koudaijiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.adapter.TiantianlianAdapter;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.android.koudaijiaoyu.utils.GetByAsyncTask;
import com.android.koudaijiaoyu.utils.T;
import com.android.koudaijiaoyu.widget.LoadDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天天练
 */
public class TiantianlianActivity extends BaseActivity implements android.view.View.OnClickListener {
	/**
	 * Each entry is a four-element array in the order id, title, img, time; the item click handler
	 * reads index 0 and index 1.
	 */
	private List<String[]> data;
	private TiantianlianAdapter adapter;
	private ListView lv_jizhezhan;
	private TextView mEmpty;
	private TextView tv_more;
	private LoadDialog dialog;
	private final String URL = "http://www.campus-app.example/tiantianlian/todaylist.ashx";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiantianlian);
		// Must follow initViews, because the reply callback uses data, adapter and dialog, which
		// initViews creates.
		initViews();
		initData();
	}

	private void initData() {
		if (CommonUtils.isNetWorkConnected(this)) {
			// The dialog is shown only on the online path and is dismissed in the callback after
			// both a good parse and a JSONException.
			dialog.dialogShow();
			GetByAsyncTask getAsync = new GetByAsyncTask(URL);
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", "0");

				String params = "data=" + jsonObject.toString();
				getAsync.setParams(params);
				getAsync.setListencer(new GetByAsyncTask.OnSuccessListencer() {

					@Override
					public void success(String result) {
						// 获取数据成功，对数据进行处理
						try {
							JSONObject jsonObject = new JSONObject(result);
							// When process_state is false nothing is added, and the empty view
							// stays visible.
							if (jsonObject.getBoolean("process_state")) {
								// 获取所有数据
								JSONArray array = jsonObject
										.getJSONArray("data");
								int size = array.length();
								// Items are appended to data, not replacing it; a missing key in
								// one item throws, and the items parsed before it stay in data.
								for (int i = 0; i < size; i++) {
									JSONObject innerObject = array
											.getJSONObject(i);
									String id = innerObject.getString("id");
									String title = innerObject.getString("title");
									String img = innerObject.getString("img");
									String time = innerObject.getString("time");
									String[] info = {id,title,img,time};
									data.add(info);
								}
								adapter.notifyDataSetChanged();
							}
							dialog.dismiss();
						} catch (JSONException e) {
							dialog.dismiss();
							e.printStackTrace();
						}
					}

				});
				getAsync.get();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			T.showShort(this, R.string.net_error_tip);
		}
	}

	private void initViews() {
		lv_jizhezhan = (ListView) findViewById(R.id.lv_jizhezhan);
		lv_jizhezhan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The adapter returns the same four-element array: index 0 goes into the page
				// query, index 1 becomes the title.
				String[] data = (String[]) adapter.getItem(position);
				Intent intent = new Intent();
				String url = "http://www.campus-app.example/tiantianlian/info.aspx?id="+data[0];
				intent.putExtra("title", data[1]);
				intent.putExtra("url", url);
				intent.setClass(TiantianlianActivity.this,WebActivity.class);
				startActivity(intent);
			}
		});
		mEmpty = (TextView) findViewById(R.id.tv_empty);
		// mEmpty shows whenever data holds no items.
		lv_jizhezhan.setEmptyView(mEmpty);
		data = new ArrayList<String[]>();
		adapter = new TiantianlianAdapter(this , data);
		lv_jizhezhan.setAdapter(adapter);
		dialog = new LoadDialog(this,"正在加载数据");
		tv_more = (TextView) findViewById(R.id.tv_more);
		tv_more.setOnClickListener(this);
	}


	@Override
	public void back(View view){
		finish();
	}

	/**
	 * Registered only on tv_more, so any click that reaches here opens the full list.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this , AllTiantianlianActivity.class);
		startActivity(intent);
	}
}
