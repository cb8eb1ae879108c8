/*
 * Lists parent-help articles fetched from the school portal and opens a tapped article's info page
 * in QuanwenActivity. onCreate calls initView, which wires the list, its empty view and an adapter
 * over the shared data list, then requests rows only when a network connection exists. The success
 * callback parses the JSON reply into data and refreshes the adapter, which is the only path that
 * fills the list. The loading dialog is shown before the request and dismissed in both the parsed
 * and failed branches of the callback.
 */
package com.android.koudaijiaoyu.activity.haofangfa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;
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
 * 家长帮的activity.

 */
public class JiazhangbangActivity extends Activity {
	private FangfaAdapter adapter;
	private ListView lv_bang;
	private TextView mEmpty;
	/**
	 * Shared with the adapter; each row is [id, time, title, img], filled in that order by the
	 * success callback.
	 */
	private List<String[]> data;
	private final String URL = "http://www.school-portal.example/bang/list.ashx";
	/**
	 * Sent as the "id" request field; it starts at 0 and each parsed row overwrites it, so after a
	 * reply it holds the last row's id.
	 */
	private int id = 0;
	private LoadDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiazhangbang);
		initView();
	}
	
	private void initView() {
		lv_bang = (ListView) findViewById(R.id.lv_bang);
		mEmpty = (TextView) findViewById(R.id.tv_empty);
		// The empty TextView shows whenever the adapter has zero rows, such as before the reply
		// arrives or when offline.
		lv_bang.setEmptyView(mEmpty);
		data = new ArrayList<String[]>();
		adapter = new FangfaAdapter(JiazhangbangActivity.this, data);
		lv_bang.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast expects the row array stored in data; item[0] is the id string, so a
				// row with id "12" opens info.aspx?id=12.
				String[] item = (String[]) adapter.getItem(position);
				Intent intent = new Intent();
				intent.setClass(JiazhangbangActivity.this, QuanwenActivity.class);
				intent.putExtra("URL", "http://www.school-portal.example/bang/info.aspx?id=" + item[0]);
				startActivity(intent);
			}
			
		});
		
		lv_bang.setAdapter(adapter);
		// Created in every case but shown only in the online branch.
		dialog = new LoadDialog(this, "正在加载数据");
		if (CommonUtils.isNetWorkConnected(this)) {
			dialog.dialogShow();
			GetByAsyncTask task = new GetByAsyncTask(URL);
			try {
				JSONObject params = new JSONObject();
				params.put("id", id);
				// The body is a form field named data holding JSON, for example data={"id":0} on
				// first load.
				task.setParams("data=" + params.toString());
				task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
					@Override
					public void success(String result) {
						try {
							System.out.println("result:" + result);
							JSONObject object = new JSONObject(result);
							// Rows are added only when process_state is true; otherwise the list
							// is left as is and only the dialog is closed.
							if (object.getBoolean("process_state")) {
								JSONArray array = object.getJSONArray("data");
								int len = array.length();
								for (int i = 0; i < len; i++) {
									JSONObject itemJsonObject = array.getJSONObject(i);
									String[] item = new String[4];
									// If getInt throws, the catch shows the rows added before that
									// point and dismisses the dialog.
									id = itemJsonObject.getInt("id");
									item[0] = itemJsonObject.getString("id");
									item[1] = itemJsonObject.getString("time");
									item[2] = itemJsonObject.getString("title");
									item[3] = itemJsonObject.getString("img");
									data.add(item);
								}
								// Notified once after the loop, so the list redraws once for the
								// whole batch.
								adapter.notifyDataSetChanged();
							}
							dialog.dismiss();
						} catch (JSONException e) {
							adapter.notifyDataSetChanged();
							dialog.dismiss();
							e.printStackTrace();
						}
					}
				});
				task.get();
			} catch (Exception e) {
			}
		} else {
			// Offline, only a short toast is shown; no dialog appears and the empty view stays
			// visible.
			T.showShort(this, R.string.net_error_tip);
		}
	}
	
	/**
	 * Public with a single View parameter, the signature a layout's android:onClick handler needs.
	 */
	public void back(View v) {
		JiazhangbangActivity.this.finish();
	}
}
