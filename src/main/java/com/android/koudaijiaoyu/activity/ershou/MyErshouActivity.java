/*
 * Lists the current user's own items. On creation, if the network is connected, it posts the user
 * id as JSON and fills the data rows from the response, which MyErshouAdapter displays with
 * tv_empty as the empty view. Without a network connection it only shows a message, and the list
 * stays empty.
 */
package com.android.koudaijiaoyu.activity.ershou;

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

public class MyErshouActivity extends Activity implements OnClickListener {
	
	private HXSDKHelper helper;
	private final String URL="http://www.app-server.example/ershou/mlist.ashx";
	private LoadDialog dialog;
	private MyErshouAdapter adapter;
	/**
	 * Each row holds five strings in the order built in success: title, jiage, quyu, time, id.
	 */
	private List<String[]> data;
	private ListView lv_ershou;
	private TextView mEmpty;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myershou);
		initView();
	}
	
	private void initView() {
		helper=KoudaiApplication.hxSDKHelper;
		lv_ershou=(ListView) findViewById(R.id.lv_ershou);
		mEmpty=(TextView) findViewById(R.id.tv_empty);
		// The empty view shows whenever data has no rows, including after a failed or rejected
		// load.
		lv_ershou.setEmptyView(mEmpty);
		data=new ArrayList<String[]>();
		adapter=new MyErshouAdapter(this, data);
		lv_ershou.setAdapter(adapter);
		dialog=new LoadDialog(this, "正在加载数据");
		if(CommonUtils.isNetWorkConnected(this)){
			dialog.dialogShow();
			GetByAsyncTask task=new GetByAsyncTask(URL);
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userid", helper.getHXId());
				task.setParams("data="+jsonObject.toString());
				task.setListencer(new OnSuccessListencer() {
					
					@Override
					public void success(String result) {
						try {
							JSONObject object=new JSONObject(result);
							// When process_state is false, the dialog is only dismissed and the
							// list stays empty.
							if(object.getBoolean("process_state")){
								JSONArray jsonArray=object.getJSONArray("data");
								int size = jsonArray.length();
								for (int i = 0; i < size; i++) {
									JSONObject childObject = jsonArray.getJSONObject(i);
									// getString throws if any key is missing, which jumps to the
									// catch block. Rows added before that point are kept: if the
									// third item lacks "time", the first two are still shown,
									// because the catch block also notifies the adapter.
									String[] itemdata = { childObject.getString("title"),childObject.getString("jiage"),childObject.getString("quyu"),childObject.getString("time"),childObject.getString("id") };
									data.add(itemdata);
								}
								adapter.notifyDataSetChanged();
								dialog.dismiss();
							} else {
								dialog.dismiss();
							}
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
			T.showShort(this, R.string.net_error_tip);
		}
	}

	// 点击返回
	public void back(View v) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		
	}
}
