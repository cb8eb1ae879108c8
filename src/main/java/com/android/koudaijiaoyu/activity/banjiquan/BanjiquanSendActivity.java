/*
 * Compose screen for a class-circle post. It holds up to six image paths in a grid and a text box.
 * Images come from the "paths" extra of the starting intent, and from later intents with code 100
 * through onNewIntent. Sending with non-empty text only returns to BanjiquanActivity with code
 * 1000 and closes this screen.
 */
package com.android.koudaijiaoyu.activity.banjiquan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.utils.ScreenUtils;
import com.android.koudaijiaoyu.utils.T;
import com.android.koudaijiaoyu.utils.Utility;

import java.util.ArrayList;

/**
 * 班级圈发送消息界面
 */
public class BanjiquanSendActivity extends Activity {
	
	private ArrayList<String> imagePathList;
	private GVAdapter adapter;
	private EditText et_content;
	private final String UPLOADURL = "http://www.school.example/banjiquan/upload.ashx";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banjiquan_send);
		ScreenUtils.initScreen(this);
		
		et_content = (EditText) findViewById(R.id.et_content);
		Button sendButton = (Button) findViewById(R.id.topbar_right_btn);
		Button backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);//显示返回按钮
		sendButton.setText("班级圈");
		sendButton.setVisibility(View.VISIBLE);
		sendButton.setText("发送");
		
		GridView mainGV = (GridView) findViewById(R.id.main_gridView);
		TextView title = (TextView) findViewById(R.id.topbar_title_tv);
		title.setText("发表班级圈");
		imagePathList = new ArrayList<String>();
		adapter = new GVAdapter(this, imagePathList);
		mainGV.setAdapter(adapter);
		showImage(getIntent());//显示第一次通过相机拍照或系统相册选择的图片
		
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_content.getText().toString();
				// Empty text shows a toast and refocuses the box; the screen stays open.
				if(content.length()==0){
					T.showShort(BanjiquanSendActivity.this, "随便说点什么吧...");
					
					et_content.requestFocus();
				}else{
					
					Intent intent = new Intent(BanjiquanSendActivity.this, BanjiquanActivity.class);
					// CLEAR_TOP removes activities above an existing BanjiquanActivity in the
					// task.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("code", 1000);
					startActivity(intent);
					finish();
				}
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void showImage(Intent intent) {
		ArrayList<String> paths = intent
				.getStringArrayListExtra("paths");
		if (paths != null) {
			boolean hasUpdate = false;
			// Skips paths already listed and stops at six. Example: with 5 listed and paths [a
			// (present), b, c], a is skipped, b makes 6, and c triggers the toast and ends the
			// loop.
			LOOK: for (String path : paths) {
				if (imagePathList.contains(path)) {
					continue LOOK;
				}
				if (imagePathList.size() == 6) {
					Utility.showToast(this, "最多可添加6张图片。");
					break LOOK;
				}
				imagePathList.add(path);
				hasUpdate = true;
			}
			// The grid is refreshed only when at least one path was added.
			if (hasUpdate) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int code = intent.getIntExtra("code", -1);
		System.out.println("code: "+code);
		// Only code 100 adds images; a missing code reads as -1 and is ignored.
		if (code == 100) {
			showImage(intent);//在相册里面选择的多张图片
		}
	}

}
