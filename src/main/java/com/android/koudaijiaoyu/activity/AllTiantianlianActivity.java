/*
 * Shows a paged list of items fetched from a remote endpoint, and tapping a row opens that item's
 * web page in WebActivity. Each request sends the id of the last row loaded so far. The returned
 * rows are appended to the list that backs the adapter. onCreate builds the views and then loads
 * the first page if the network is connected. Clicking the footer view loads the next page through
 * the same initData method, and the id field carries the paging position from one request to the
 * next.
 */
package com.android.koudaijiaoyu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.adapter.AllTiantianlianAdapter;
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
 * 前台列表
 */
public class AllTiantianlianActivity extends BaseActivity implements View.OnClickListener {

	private ListView lv_jizhezhan;
	private View view;
	private AllTiantianlianAdapter adapter;
	/**
	 * Each entry is {id, title, img, time}. The same list instance is handed to the adapter, so
	 * appending to it and calling notifyDataSetChanged is enough to refresh the list.
	 */
	private List<String[]> data;
	// 网络访问对话框
	private LoadDialog dialog;
	// 已加载的最后一条数据的id，初始为0
	private String id = "0";
	// 加载更多控件
	private TextView tv_more;
	// 数据为空控件
	private TextView mEmpty;

	private final String URL = "http://www.school-app.example/tiantianlian/list.ashx";// 网络获取列表数据链接

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiantianlian);
		// This must run before dialog.dialogShow, because initViews is where the dialog is
		// created.
		initViews();
		// 判断网络状态
		if (CommonUtils.isNetWorkConnected(this)) {
			dialog.dialogShow();
			initData();
		} else {
			T.showShort(this, R.string.net_error_tip);
		}
	}

	/**
	 * 网络获取数据
	 */
	private void initData() {
		GetByAsyncTask task = new GetByAsyncTask(URL);
		try {
			JSONObject object = new JSONObject();
			// The request body is data={"id":"0"} on the first load, and on later loads it carries
			// the id of the last row received.
			object.put("id", id);
			task.setParams("data=" + object.toString());
			task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
				@Override
				public void success(String reString) {
					try {
						JSONObject jsonObject = new JSONObject(reString);
						// If process_state is false, no rows are added, but the footer text is
						// still reset and the dialog is dismissed. If the key is missing,
						// getBoolean throws and only the catch branch runs.
						if (jsonObject.getBoolean("process_state")) {
							JSONArray array = jsonObject.getJSONArray("data");
							int len = array.length();
							for (int i = 0; i < len; i++) {
								JSONObject object = array.getJSONObject(i);
								String[] data = new String[4];
								// id is overwritten for every row, so after the loop it holds the
								// last row's id. For example, rows 12, 11, 10 make the next
								// request send "10". An empty array leaves id unchanged.
								id = object.getString("id");
								data[0] = id;
								data[1] = object.getString("title");
								data[2] = object.getString("img");
								data[3] = object.getString("time");
								AllTiantianlianActivity.this.data.add(data);
							}
							adapter.notifyDataSetChanged();
						}
						// 还原加载更多控件状态
						tv_more.setText("查看更多");
						dialog.dismiss();
					} catch (JSONException e) {
						dialog.dismiss();
						e.printStackTrace();
					}
				}
			});
			task.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		lv_jizhezhan = (ListView) findViewById(R.id.lv_jizhezhan);
		lv_jizhezhan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] data = (String[]) adapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("title", data[1]);
				intent.putExtra("url", "http://www.school-app.example/tiantianlian/info.aspx?id=" + data[0]);
				intent.setClass(AllTiantianlianActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});
		view = LayoutInflater.from(this).inflate(R.layout.lv_footer, null);
		tv_more = (TextView) view.findViewById(R.id.tv_load);
		view.setOnClickListener(this);
		// The footer is added before setAdapter, which older ListView versions require.
		lv_jizhezhan.addFooterView(view);
		mEmpty = (TextView) findViewById(R.id.tv_empty);
		// The empty view is shown whenever the adapter has no rows, for example after an offline
		// start.
		lv_jizhezhan.setEmptyView(mEmpty);
		data = new ArrayList<>();
		adapter = new AllTiantianlianAdapter(this, data);
		lv_jizhezhan.setAdapter(adapter);
		dialog = new LoadDialog(this, "正在加载数据");
	}

	/**
	 * 返回
	 */
	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * Only the footer view registers this listener. The footer text shows "正在加载" until the
	 * response callback resets it.
	 */
	@Override
	public void onClick(View v) {
		System.out.println("加载更多");
		if (CommonUtils.isNetWorkConnected(this)) {
			dialog.dialogShow();
			tv_more.setText("正在加载");
			initData();
		} else {
			T.showShort(this, R.string.net_error_tip);
		}
	}
}
