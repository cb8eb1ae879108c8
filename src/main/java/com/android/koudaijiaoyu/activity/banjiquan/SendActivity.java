/*
 * Screen for composing a class-circle post from text and up to six images. Images come from the
 * camera, from the paths list of the launching intent, or from PhotoWallActivity via onNewIntent
 * with code 100. Publishing sends the text with the user's school, grade and class, and the
 * reply's post id is stored in wid. The handler then either uploads the images with
 * HttpMultipartPost against that id or, when there are no images, closes the screen. Handler
 * message 0 means the text post was accepted and 1 means it failed.
 */
package com.android.koudaijiaoyu.activity.banjiquan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.android.koudaijiaoyu.Constant;
import com.android.koudaijiaoyu.HXSDKHelper;
import com.android.koudaijiaoyu.KoudaiApplication;
import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.utils.GetByAsyncTask;
import com.android.koudaijiaoyu.utils.GetByAsyncTask.OnSuccessListencer;
import com.android.koudaijiaoyu.utils.HttpMultipartPost;
import com.android.koudaijiaoyu.utils.ScreenUtils;
import com.android.koudaijiaoyu.utils.T;
import com.android.koudaijiaoyu.utils.Utility;
import com.android.koudaijiaoyu.widget.LoadDialog;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 发布班级圈动态界面
 */
public class SendActivity extends Activity implements OnClickListener, OnSuccessListencer {
	/**
	 * Cache directory that holds camera shots; created in onCreate if missing.
	 */
	private File dirPath;
	private String filename;
	/**
	 * File the camera writes into; set just before each capture and read back in onActivityResult.
	 */
	private File temp = null;
	private Button btn_back;
	private Button btn_fabu;
	private InputMethodManager imm;
	private SelectPicPopupWindow menuWindow;
	/**
	 * Local paths of the chosen images, shared with the grid adapter and passed to the upload.
	 */
	private ArrayList<String> imagePathList;
	private Button btn_addphoto;
	private EditText et_content;
	private final String URL = "http://www.school-circle.example/banjiquan/fabu.ashx";
	private final String UPLOADURL = "http://www.school-circle.example/banjiquan/upload.ashx";
	// 要显示九宫格图片的adapter
	private GVAdapter adapter;
	private LoadDialog dialog;

	private HXSDKHelper helper;

	/**
	 * Post id returned by the server once the text is published; the image upload is tied to it.
	 * It stays "0" until then.
	 */
	private String wid = "0";

	SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banjiquan_send);
		ScreenUtils.initScreen(this);
		initView();
		dialog = new LoadDialog(this, "正在发布动态");
		// 拍照图片存储路径
		dirPath = StorageUtils.getOwnCacheDirectory(this, Constant.PHOTOPATH);
		if (!dirPath.exists()) {
			dirPath.mkdirs();
		}
	}

	private void initView() {
		helper = KoudaiApplication.hxSDKHelper;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		et_content = (EditText) findViewById(R.id.et_content);

		btn_back = (Button) findViewById(R.id.topbar_left_btn);
		btn_back.setText("返回");
		btn_back.setOnClickListener(this);

		btn_fabu = (Button) findViewById(R.id.btn_fabu);
		btn_fabu.setOnClickListener(this);

		btn_addphoto = (Button) findViewById(R.id.topbar_right_btn);
		btn_addphoto.setVisibility(View.VISIBLE);
		btn_addphoto.setBackgroundResource(R.drawable.circlefriends_photo_image);
		btn_addphoto.setOnClickListener(this);

		GridView mainGV = (GridView) findViewById(R.id.main_gridView);
		imagePathList = new ArrayList<String>();
		adapter = new GVAdapter(this, imagePathList);
		mainGV.setAdapter(adapter);

		// Picks up paths already carried by the launching intent.
		showImage(getIntent());
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_btn:
			finish();
			break;
		case R.id.topbar_right_btn:
			// 选择图片
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation(btn_addphoto, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_fabu:
			// 发布动态
			initUserData();
			break;
		}
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.tv_paizhao:
				// The limit is checked before the camera is launched; the shot itself is added in
				// onActivityResult without another check.
				if (imagePathList.size() >= 6) {// 一次最多上传6张图片
					T.showShort(SendActivity.this, "一次最多可上传6张图片");
				} else {
					Intent pzIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE, null);
					// Each shot gets a new name from the current time in milliseconds, so earlier
					// shots are not overwritten.
					filename = System.currentTimeMillis() + ".jpg";
					temp = new File(dirPath, filename);
					pzIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(temp));
					// Request code 2 is matched in onActivityResult.
					startActivityForResult(pzIntent, 2);
				}
				break;
			case R.id.tv_chosephoto:
				// The picker returns no result here; chosen paths are handled in onNewIntent when
				// code is 100.
				intent.setClass(SendActivity.this, PhotoWallActivity.class);
				startActivity(intent);
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Closes the publish dialog; the same dialog is then handed to the upload task.
				dialog.dismiss();
				if (imagePathList.size() > 0) {
					HttpMultipartPost post = new HttpMultipartPost(SendActivity.this, imagePathList, UPLOADURL, wid);
					post.setDialog(dialog);
					post.execute();
				} else {
					// Text-only post: there is nothing to upload, so the screen closes straight
					// away.
					finish();
					T.showShort(SendActivity.this, "您的动态发布成功");
				}
				break;
			case 1:
				dialog.dismiss();
				T.showShort(SendActivity.this, "您的动态发布失败");
				break;

			default:
				break;
			}
		}
	};

	
	@Override
	public void success(String result) {
		// Finishes the screen on any result string.
		finish();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int code = intent.getIntExtra("code", -1);
		// Only intents marked with code 100 carry picked image paths.
		if (code == 100) {
			showImage(intent);
		}

	}

	private void showImage(Intent intent) {
		ArrayList<String> paths = intent.getStringArrayListExtra("paths");
		if (paths != null) {
			boolean hasUpdate = false;
			// Skips paths already in the list and stops at six. With five images and three new
			// paths, the first is added, and the second hits the limit, shows the toast and ends
			// the loop.
			for (String path : paths) {
				if (!imagePathList.contains(path)) {
					System.out.println(path);
					if (imagePathList.size() == 6) {
						Utility.showToast(this, "最多可添加6张图片。");
						break;
					}
					imagePathList.add(path);
					hasUpdate = true;
				}
			}
			if (hasUpdate) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2: // 当选择拍照时调用
			// 取消拍照时不添加图片
			if (resultCode == RESULT_OK && temp != null) {
				imagePathList.add(temp.getPath());
				adapter.notifyDataSetChanged();
			}
			break;
		case 3:
			if (data == null) {
				System.out.println("data is null A");
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initUserData() {
		// 检查输入内容后提交动态
		String content = et_content.getText().toString();
		// Text is required; without it no request is sent, even if images were chosen.
		if (TextUtils.isEmpty(content)) {
			T.showShort(this, "随便说点什么吧...");
			et_content.requestFocus();
		} else {
			dialog.dialogShow();
			try {
				GetByAsyncTask task = new GetByAsyncTask(URL);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("username", URLEncoder.encode(helper.getUsername(), "utf-8"));
				jsonObject.put("userid", helper.getHXId());
				jsonObject.put("contents", URLEncoder.encode(content, "utf-8"));
				// School code, grade number and class number from the helper go along with the
				// post.
				jsonObject.put("schcode", helper.getSchcode());
				jsonObject.put("gradenum", helper.getGradenum());
				jsonObject.put("classnum", helper.getClassnum());				
				task.setParams("data="+jsonObject.toString());
				task.setListencer(new OnSuccessListencer() {
					
					@Override
					public void success(String result) {
						try {
							JSONObject object = new JSONObject(result);
							boolean success = object.getBoolean("process_state");
							if (success) {
								// data in a successful reply is kept as the post id for the image
								// upload.
								wid = object.getString("data");
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							handler.sendEmptyMessage(1);
							e.printStackTrace();
						}
					}
				});
				task.get();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
