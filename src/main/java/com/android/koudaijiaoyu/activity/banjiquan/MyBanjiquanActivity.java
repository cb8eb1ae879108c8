/*
 * Lists the current user's own class-circle posts. On creation it asks the server for the posts
 * that belong to the user's id and fills a list shown by MyBanjiquanAdapter, with an empty-state
 * text when there is nothing to show. Each post is kept as a three-element String array of id,
 * content and time, which is the layout the adapter reads.
 */
package com.android.koudaijiaoyu.activity.banjiquan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.android.koudaijiaoyu.HXSDKHelper;
import com.android.koudaijiaoyu.KoudaiApplication;
import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.android.koudaijiaoyu.utils.GetByAsyncTask;
import com.android.koudaijiaoyu.utils.GetByAsyncTask.OnSuccessListencer;
import com.android.koudaijiaoyu.utils.T;
import com.android.koudaijiaoyu.widget.LoadDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBanjiquanActivity extends Activity implements OnClickListener {

	private TextView mEmpty;
	private ListView lv_banjiquan;
	/**
	 * Same list instance the adapter holds, so rows added here appear after notifyDataSetChanged.
	 */
	private List<String[]> data;
	private MyBanjiquanAdapter adapter;
	private LoadDialog dialog;

	private final String URL = "http://www.school-circle.example/banjiquan/mlist.ashx";
	private HXSDKHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the activity_myershou layout; its list and empty view are looked up as lv_ershou
		// and tv_empty.
		setContentView(R.layout.activity_myershou);
		initView();
	}

	private void initView() {
		helper = KoudaiApplication.hxSDKHelper;
		lv_banjiquan = (ListView) findViewById(R.id.lv_ershou);
		mEmpty = (TextView) findViewById(R.id.tv_empty);
		lv_banjiquan.setEmptyView(mEmpty);
		data = new ArrayList<String[]>();
		adapter = new MyBanjiquanAdapter(this, data);
		lv_banjiquan.setAdapter(adapter);

		dialog = new LoadDialog(this, "正在加载数据");
		// When offline, only a toast is shown and the loading dialog is never opened.
		if (CommonUtils.isNetWorkConnected(this)) {
			dialog.dialogShow();
			GetByAsyncTask task = new GetByAsyncTask(URL);
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userid", helper.getHXId());
				task.setParams("data="+jsonObject.toString());
				task.setListencer(new OnSuccessListencer() {

					@Override
					public void success(String result) {
						try {
							JSONObject object = new JSONObject(result);
							// A false process_state just closes the dialog, leaving the list empty
							// so the empty view shows.
							if (object.getBoolean("process_state")) {
								JSONArray jsonArray = object.getJSONArray("data");
								int size = jsonArray.length();
								for (int i=0; i<size; i++) {
									JSONObject childObject = jsonArray.getJSONObject(i);
									// Index order matters: the adapter shows [1] as content and
									// [2] as time, and deletes using [0].
									String[] array = new String[] {
											childObject.getString("id"),
											childObject.getString("content"),
											childObject.getString("time")
									};
									data.add(array);
								}
								adapter.notifyDataSetChanged();
								dialog.dismiss();
							} else {
								dialog.dismiss();
							}

						} catch (JSONException e) {
							// If parsing fails partway, rows added before the bad element are
							// still displayed.
							adapter.notifyDataSetChanged();
							dialog.dismiss();
							e.printStackTrace();
						}
					}
				});
				task.get();
			} catch (Exception e) {}

		} else {
			T.showShort(this, R.string.net_error_tip);
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * 顶部返回点击事件
	 *
	 * @param view
	 */
	public void back(View view) {
		finish();
	}
}
