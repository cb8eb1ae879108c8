/*
 * Loads the school's activity schedule for the current term once, when the screen opens, and lists
 * it. initView wires the list to an adapter over the data list. If the device is online, it then
 * shows a loading dialog and posts the school code, year and term to the server, and the success
 * callback appends each returned entry to data and refreshes the adapter. Offline, only a short
 * toast appears and the list shows its empty view.
 */
package com.android.koudaijiaoyu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.koudaijiaoyu.HXSDKHelper;
import com.android.koudaijiaoyu.KoudaiApplication;
import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.adapter.AnpaiAdapter;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.android.koudaijiaoyu.utils.GetByAsyncTask;
import com.android.koudaijiaoyu.utils.T;
import com.android.koudaijiaoyu.widget.LoadDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuodongActivity extends Activity {
	private final String URL = "http://www.school-portal.example/anpai/list.ashx";

	private AnpaiAdapter adapter;
	/**
	 * The same list AnpaiAdapter was built with; each entry is a two-element array of time and
	 * contents, appended by the success callback.
	 */
	private List<String[]> data;

	private TextView mEmpty;
	private HXSDKHelper helper;

	private LoadDialog dialog;

	private ListView lv_anpai;
	/**
	 * Formats only the four-digit year, used for the years field.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong);
		initView();
	}

	private void initView() {
		helper = KoudaiApplication.hxSDKHelper;
		lv_anpai = (ListView) findViewById(R.id.lv_anpai);
		mEmpty = (TextView) findViewById(R.id.tv_empty);
		// mEmpty shows whenever data is empty: before results arrive, offline, or when
		// process_state is false.
		lv_anpai.setEmptyView(mEmpty);

		data = new ArrayList<String[]>();
		adapter = new AnpaiAdapter(this, data);
		lv_anpai.setAdapter(adapter);

		dialog = new LoadDialog(this, "正在加载数据");
		if (CommonUtils.isNetWorkConnected(this)) {
			dialog.dialogShow();
			GetByAsyncTask task = new GetByAsyncTask(URL);
			try {
				// Calendar.MONTH is zero-based, so 1 is added. A January request gives month 1,
				// which falls outside 2–8, and sends xueqi "1" with the year that term began.
				Calendar cl = Calendar.getInstance();
				int month = cl.get(Calendar.MONTH) + 1;
				if (month == 1)
					cl.add(Calendar.YEAR, -1);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("schcode", helper.getSchcode());
				jsonObject.put("years", format.format(cl.getTime()));
				// months 2-8 are semester "0", the rest semester "1"
				if (month < 9 && month >= 2)
					jsonObject.put("xueqi", "0");
				else
					jsonObject.put("xueqi", "1");
				// The JSON holding schcode, years and xueqi is sent as the value of a single form
				// field named data.
				task.setParams("data=" + jsonObject.toString());
				task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
					@Override
					public void success(String result) {
						try {
							JSONObject object = new JSONObject(result);
							// Rows are added only when process_state is true; otherwise the dialog
							// just closes and the list stays empty.
							if (object.getBoolean("process_state")) {
								JSONArray jsonArray = object
										.getJSONArray("data");
								int size = jsonArray.length();
								for (int i = 0; i < size; i++) {
									JSONObject childObject = jsonArray
											.getJSONObject(i);
									String[] array = new String[] {
											childObject.getString("time"),
											childObject.getString("contents") };
									data.add(array);
								}
								adapter.notifyDataSetChanged();
								dialog.dismiss();
							} else {
								dialog.dismiss();
							}
						} catch (JSONException e) {
							dialog.dismiss();
							e.printStackTrace();
						}
					}
				});
				task.get();
			} catch (Exception e) {
			}
		} else {
			T.showShort(this, R.string.net_error_tip);
		}
	}

	public void back(View view) {
		finish();
	}
}
