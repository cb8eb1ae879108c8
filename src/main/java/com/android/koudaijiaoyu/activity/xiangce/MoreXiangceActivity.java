/*
 * Shows the photos of one album folder in a grid and opens a tapped photo in ViewPagerActivity.
 * The folder id comes from the "folder" intent extra, read in initViews. initViews must run before
 * initData, since initData uses the dialog, both lists and the adapter that initViews creates.
 * Each parsed reply item appends to data, the Photo list behind the grid, and imgdata, the raw URL
 * strings, in the same step, so a grid position is also the matching index in imgdata.
 */
package com.android.koudaijiaoyu.activity.xiangce;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.activity.BaseActivity;
import com.android.koudaijiaoyu.adapter.XiangceGvAdapter;
import com.android.koudaijiaoyu.domain.Photo;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.android.koudaijiaoyu.utils.GetByAsyncTask;
import com.android.koudaijiaoyu.utils.T;
import com.android.koudaijiaoyu.widget.LoadDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击相册中的一个文件夹弹出更多相片的activity.

 */
public class MoreXiangceActivity extends BaseActivity {
	private GridView gv_photos;
	private ArrayList<Photo> data;
	private ArrayList<String> imgdata;
	private XiangceGvAdapter adapter;
	/**
	 * The "0" default is replaced in initViews by the intent extra, which is null when the extra
	 * is absent.
	 */
	private String folder = "0";
	private final String URL = "http://www.school-portal.example/xiangce/list.ashx";
	private LoadDialog dialog;
	private TextView mEmpty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morexiangce);
		// Order matters: initData needs the objects initViews creates.
		initViews();
		initData();
 	}
	
	private void initData() {
		if (CommonUtils.isNetWorkConnected(this)) {
			dialog.dialogShow();
			GetByAsyncTask task = new GetByAsyncTask(URL);
			try {
				JSONObject params = new JSONObject();
				params.put("folder", folder);
				// Request body example: data={"folder":"7"} for a folder extra of "7".
				task.setParams("data=" + params.toString());
				task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
					@Override
					public void success(String result) {
						try {
							// An empty reply skips parsing but still reaches the dialog dismissal
							// below.
							if (!TextUtils.isEmpty(result)) {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getBoolean("process_state")) {
									JSONArray array = jsonObject.getJSONArray("data");
									int len = array.length();
									for (int i = 0; i < len; i++) {
										JSONObject itemJsonObject = array.getJSONObject(i);
										String url = itemJsonObject.getString("url");
										Photo item = new Photo();
										// Both lists grow in the same iteration, keeping indices
										// aligned between the grid and imgdata.
										item.setUrlfilename(url);
										data.add(item);
										imgdata.add(url);
									}
									adapter.notifyDataSetChanged();
								}
							}
							// The dialog closes whether rows were added or process_state was
							// false.
							dialog.dismiss();
						} catch (JSONException e) {
							dialog.dismiss();
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after the try, so it is reached even if building the parameters threw.
			task.get();
		} else {
			// Offline, only a toast appears and the empty view stays visible.
			T.showShort(this, R.string.net_error_tip);
		}
	}
	
	private void initViews() {
		// Created first because initData shows it immediately afterwards.
		dialog = new LoadDialog(this, "正在获取照片");
		folder = getIntent().getStringExtra("folder");
		mEmpty = (TextView) findViewById(R.id.tv_empty);
		gv_photos = (GridView) findViewById(R.id.gv_photos);
		gv_photos.setEmptyView(mEmpty);
		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Passes the tapped index and the whole URL list; ViewPagerActivity opens on index
				// pos of that list.
				intent.putExtra("pos", position);
				intent.putStringArrayListExtra("imgdata", imgdata);
				intent.setClass(MoreXiangceActivity.this, ViewPagerActivity.class);
				startActivity(intent);
			}
		});
		// The lists and adapter exist before initData runs, so the callback always has somewhere
		// to add rows.
		data = new ArrayList<Photo>();
		imgdata = new ArrayList<String>();
		adapter = new XiangceGvAdapter(MoreXiangceActivity.this, data);
		gv_photos.setAdapter(adapter);
	}
}
