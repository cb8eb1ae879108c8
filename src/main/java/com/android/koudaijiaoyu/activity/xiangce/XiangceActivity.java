/*
 * Lists the photo album folders for the user's school, grade and class, and opens a tapped folder
 * in MoreXiangceActivity. initViews builds the list, adapter and dialog, then calls initData,
 * which posts those three values taken from the shared helper. The success callback turns each
 * reply item into a six-field row, appends it to data and refreshes the adapter; any parsing
 * exception only closes the dialog. Tapping a folder passes its id on and finishes this screen.
 */
package com.android.koudaijiaoyu.activity.xiangce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.koudaijiaoyu.HXSDKHelper;
import com.android.koudaijiaoyu.KoudaiApplication;
import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.activity.BaseActivity;
import com.android.koudaijiaoyu.adapter.XiangceAdapter;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.android.koudaijiaoyu.utils.GetByAsyncTask;
import com.android.koudaijiaoyu.utils.T;
import com.android.koudaijiaoyu.widget.LoadDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 相册的activity.
 * 
 *
 */
public class XiangceActivity extends BaseActivity {
	private ListView lv_xiagnce;
	private TextView tv_empty;
	private List<String[]> data;
	private XiangceAdapter adapter;
	private final String URL = "http://www.school-portal.example/xiangce/folder.ashx";
	private LoadDialog dialog;
	/**
	 * Taken from KoudaiApplication.hxSDKHelper; initData reads the school code, grade and class
	 * number from it.
	 */
	private HXSDKHelper helper;
	private final String PREFIX = "http://www.school-portal.example/xiangce/tupian/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiangce);
		initViews();
	}
	
	private void initData() {
		if (CommonUtils.isNetWorkConnected(this)) {
			dialog.dialogShow();
			GetByAsyncTask task = new GetByAsyncTask(URL);
			try {
				JSONObject params = new JSONObject();
				params.put("schcode", helper.getSchcode());
				params.put("gradenum", helper.getGradenum());
				params.put("classnum", helper.getClassnum());
				// Request body shape: data={"schcode":…,"gradenum":…,"classnum":…}.
				task.setParams("data=" + params.toString());
				task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
					@Override
					public void success(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getBoolean("process_state")) {
								JSONArray array = jsonObject.getJSONArray("data");
								int len = array.length();
								for (int i = 0; i < len; i++) {
									JSONObject itemJsonObject = array.getJSONObject(i);
									// Row layout: [first word of time, mc, count, always "", cover
									// URL, folder id]; the click handler reads index 5.
									String[] item = new String[6];
									// split(" ")[0] keeps only the text before the first space: "a
									// b" gives "a", and a value with no space is kept whole.
									item[0] = itemJsonObject.getString("time").split(" ")[0];
									item[1] = itemJsonObject.getString("mc");
									item[2] = itemJsonObject.getString("count");
									item[3] = "";
									// The cover name is prefixed to a full image address, the same
									// prefix ViewPagerActivity uses.
									item[4] = PREFIX + itemJsonObject.getString("fm");
									item[5] = itemJsonObject.getString("id");
									data.add(item);
								}
								adapter.notifyDataSetChanged();
							}
							dialog.dismiss();
						} catch (Exception e) {
							dialog.dismiss();
							e.printStackTrace();
						}
					}
				});
				task.get();
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} else {
			T.showShort(this, R.string.net_error_tip);
		}
	}
	
	private void initViews() {
		// Assigned first because initData, called at the end of this method, reads it.
		helper = KoudaiApplication.hxSDKHelper;
		lv_xiagnce = (ListView) findViewById(R.id.lv_xiangce);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_xiagnce.setEmptyView(tv_empty);
		lv_xiagnce.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String[] item = (String[]) adapter.getItem(position);
				Intent intent = new Intent();
				// item[5] is the folder id, sent under the "folder" key that MoreXiangceActivity
				// reads.
				intent.putExtra("folder", item[5]);
				intent.setClass(XiangceActivity.this, MoreXiangceActivity.class);
				startActivity(intent);
				// Finishing removes this list from the back stack, so leaving the photo grid does
				// not return here.
				finish();
			}
		});
		data = new ArrayList<String[]>();
		adapter = new XiangceAdapter(this, data);
		lv_xiagnce.setAdapter(adapter);
		// The dialog must exist before initData, which shows it straight away.
		dialog = new LoadDialog(this, "正在加载数据");
		initData();
	}
	
	@Override
	public void back(View v) {
		// Closes the screen without further checks.
		finish();
	}
}
