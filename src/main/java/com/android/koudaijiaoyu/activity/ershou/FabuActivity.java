/*
 * Collects the listing fields and up to six image paths. It posts the fields as one JSON
 * parameter, and once the server returns an id, it uploads the images with HttpMultipartPost
 * against that id. Images come either from a camera capture through onActivityResult, or from
 * PhotoWallActivity through the launching intent or onNewIntent. The submit callback reports its
 * outcome to the handler as message 0 or 1, so the dialog and the next step run on the thread that
 * created the handler. imagePathList is shared with the GVAdapter, so every path that adds to it
 * must notify the adapter afterwards.
 */
package com.android.koudaijiaoyu.activity.ershou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.TextView;

import com.android.koudaijiaoyu.Constant;
import com.android.koudaijiaoyu.HXSDKHelper;
import com.android.koudaijiaoyu.KoudaiApplication;
import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.activity.banjiquan.GVAdapter;
import com.android.koudaijiaoyu.activity.banjiquan.SelectPicPopupWindow;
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

public class FabuActivity extends Activity implements OnClickListener,OnSuccessListencer {
	
	private HXSDKHelper helper;
	private Button btn_fabu;
	private final String URL="http://www.app-server.example/ershou/fabu.ashx";
	private final String UPLOADURL="http://www.app-server.example/ershou/upload.ashx";
	private EditText et_jiage,et_phone,et_mingcheng,et_quyu,et_lianxiren,et_xiangqing;
	private LoadDialog dialog;
	/**
	 * Stays "0" until a successful submit stores the server's data string here. It is then handed
	 * to HttpMultipartPost to tie the uploaded images to the listing.
	 */
	private String wid="0";
	private GVAdapter adapter;
	private ArrayList<String> imagePathList;// 存放的是地址
	private File dirPath;// 文件夹路径，拍照的图片将存放在这里
	private InputMethodManager imm;
	private TextView tv_addphoto;
	private SelectPicPopupWindow menuWindow;
	/**
	 * Assigned each time the camera is launched and read back in onActivityResult for request
	 * codes 2 and 3.
	 */
	private File temp = null;// 调用相机拍摄就要先存储这个文件，不然到时候是不会有图片的
	private String filename;
	private Intent intent;
	SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	
	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.tv_paizhao:// 拍照
				// The cap is checked before launching the camera, which is why onActivityResult
				// adds the captured path without checking again. With six paths already present,
				// the camera is never started.
				if (imagePathList.size() >= 6) {// 最多6张图片
					Utility.showToast(FabuActivity.this, "最多可添加6张图片。");
					break;
				}
				// 激活系统的照相程序
				Intent pzIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE,
						null);
				// A name based on the current millisecond gives each capture its own file in
				// dirPath.
				filename = System.currentTimeMillis() + ".jpg";
				temp = new File(dirPath, filename);
				pzIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(temp));
				// Request code 2 is matched in onActivityResult.
				startActivityForResult(pzIntent, 2);
				break;
			case R.id.tv_chosephoto:// 从相册
				// This is started without a result code, so the chosen paths come back through
				// onNewIntent with code 100 instead of onActivityResult.
				intent.setClass(FabuActivity.this, PhotoWallActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}

		}

	};
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 means the listing was accepted. If there are images, the upload runs with
			// the returned wid and reuses the same dialog; otherwise the activity finishes at
			// once.
			case 0:
				dialog.dismiss();
				if(imagePathList.size()>0) {
					HttpMultipartPost post = new HttpMultipartPost(FabuActivity.this, imagePathList,UPLOADURL,wid);
					post.setDialog(dialog);
					post.execute();
				} else {
					finish();
					T.showShort(FabuActivity.this, "您的商品已成功发布");
				}
				
				break;
			// Sent both when process_state is false and when the response cannot be parsed.
			case 1:
				dialog.dismiss();
				T.showShort(FabuActivity.this, "发布商品失败");
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ershou_fabu);
		ScreenUtils.initScreen(this);
		initView();
		dialog=new LoadDialog(this, "正在发布商品");
		// The directory is created here so that it exists before any camera capture writes into
		// it.
		dirPath = StorageUtils.getOwnCacheDirectory(this, Constant.PHOTOPATH);
		if (!dirPath.exists()) {
			dirPath.mkdirs();
		}
	}

	private void initView() {
		helper=KoudaiApplication.hxSDKHelper;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		et_jiage=(EditText) findViewById(R.id.et_jiage);
		et_phone=(EditText) findViewById(R.id.et_phone);
		et_mingcheng=(EditText) findViewById(R.id.et_mingcheng);
		et_quyu=(EditText) findViewById(R.id.et_quyu);
		et_lianxiren=(EditText) findViewById(R.id.et_lianxiren);
		et_xiangqing=(EditText) findViewById(R.id.xiangqingEditText);
		btn_fabu=(Button) findViewById(R.id.btn_fabu);
		btn_fabu.setOnClickListener(this);
		tv_addphoto=(TextView) findViewById(R.id.tv_addphoto);
		tv_addphoto.setOnClickListener(this);
		GridView mainGV = (GridView) findViewById(R.id.photo_gridView);
		imagePathList = new ArrayList<String>();

		adapter = new GVAdapter(this, imagePathList);
		mainGV.setAdapter(adapter);
		
		// Picks up a "paths" extra when the activity was launched with one. With no extra, nothing
		// is added.
		showImage(this.getIntent());

	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_fabu:
			//发布
			initUserData();
			break;
		case R.id.tv_addphoto:
			//添加图片
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			 // 实例化SelectPicPopupWindow
			menuWindow = new SelectPicPopupWindow(FabuActivity.this, itemsOnClick);
			// 显示窗口
			// showAtLocation(View parent, int gravity, int x, int y)
			// 设置layout在PopupWindow中显示的位置
			menuWindow.showAtLocation((View) FabuActivity.this.findViewById(R.id.tv_addphoto), // 要依附的控件
					Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); // 要显示的位置
			
			break;
		default:
			break;
		}
	}
	
	// 点击返回
	public void back(View v) {
		this.finish();
	}

	@Override
	public void success(String result) {
		// Finishes the activity when this instance is invoked as the listener. The submit in
		// initUserData registers its own anonymous listener instead.
		this.finish();
	}

	// 从照片墙返回时带回选中的图片
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The default of -1 means intents without a code are ignored. Only code 100 merges the
		// paths.
		int code = intent.getIntExtra("code", -1);
		if (code == 100) {
			showImage(intent);
		}
	}
	
	private void initUserData(){
		String mingcheng=et_mingcheng.getText().toString();
		String jiage=et_jiage.getText().toString();
		String quyu=et_quyu.getText().toString();
		String phone=et_phone.getText().toString();
		String lianxiren=et_lianxiren.getText().toString();
		String xiangqing=et_xiangqing.getText().toString();
		// Fields are checked in this order. The first empty one gets a message and focus, and only
		// one problem is reported per tap. isEmpty checks length only, so a field holding just
		// spaces passes.
		if(TextUtils.isEmpty(mingcheng)){
			T.showShort(this, "商品名称（标题）未填写");
			et_mingcheng.requestFocus();
		}else if(TextUtils.isEmpty(jiage)){
			T.showShort(this, "请输入商品价格");
			et_jiage.requestFocus();
		}else if(TextUtils.isEmpty(quyu)){
			T.showShort(this, "请输入所在区域");
			et_quyu.requestFocus();
		}else if(TextUtils.isEmpty(phone)){
			T.showShort(this, "请输入号码");
			et_phone.requestFocus();
		} else if(TextUtils.isEmpty(lianxiren)){
			T.showShort(this, "请输入联系人");
			et_lianxiren.requestFocus();
		} else if(TextUtils.isEmpty(xiangqing)){
			T.showShort(this, "请输入商品的详情");
			et_xiangqing.requestFocus();
		}
		 else{
			dialog.dialogShow();
			try {
				GetByAsyncTask task=new GetByAsyncTask(URL);
				JSONObject jsonObject=new JSONObject();
				// The free-text fields are URL-encoded as UTF-8 before being put into the JSON,
				// while lianxiphone, jiage and userid are put in unencoded.
				jsonObject.put("username", URLEncoder.encode(helper.getUsername(), "utf-8"));
				jsonObject.put("userid", helper.getHXId());
				jsonObject.put("title", URLEncoder.encode(mingcheng,"utf-8"));
				jsonObject.put("contents", URLEncoder.encode(xiangqing,"utf-8"));
				jsonObject.put("quyu", URLEncoder.encode(quyu, "utf-8"));
				jsonObject.put("lianxiren", URLEncoder.encode(lianxiren, "utf-8"));
				jsonObject.put("lianxiphone", phone);
				jsonObject.put("jiage", jiage);
				// The whole JSON object is sent as the single "data" parameter.
				task.setParams("data="+jsonObject.toString());
				task.setListencer(new OnSuccessListencer() {
					
					@Override
					public void success(String result) {
						try {
							JSONObject jsonObject=new JSONObject(result);
							// A true process_state stores the data string as wid before message 0
							// is sent, so the handler's upload sees the new id.
							if(jsonObject.getBoolean("process_state")){
								wid=jsonObject.getString("data");
								handler.sendEmptyMessage(0);
							}else {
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
	
	private void showImage(Intent intent) {
		// 来自photowall
		ArrayList<String> list = intent.getStringArrayListExtra("paths");
		// The list is null when the intent carries no "paths" extra.
		if (list != null) {
			boolean hasupdate = false;
			for (String path : list) {
				// Paths already in the list are skipped, and the cap is only checked before adding
				// a new one. For example, with 4 stored and 3 new selections, two are added; the
				// third hits the size of 6, shows the toast and stops the loop.
				if (!imagePathList.contains(path)) {
					System.out.println(path);

					if (imagePathList.size() == 6) {
						Utility.showToast(this, "最多可添加6张图片。");
						break;
					}
					imagePathList.add(path);
					hasupdate = true;
				}
			}
			// The adapter is refreshed only when at least one path was added.
			if (hasupdate) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 2:
			// A cancelled capture leaves the file reserved in temp out of the list.
			if (resultCode != RESULT_OK)// 取消拍照时不添加图片
				break;
			 imagePathList.add(temp.getPath());
			 adapter.notifyDataSetChanged();
			break;
		// Request 3 comes from startPhotoZoom. When the result carries extras, the path in temp is
		// added, not the returned data.
		case 3:
			if (data != null) {
				intent = data;
				Bundle extras = intent.getExtras();
				if (extras != null) {
					System.out.println(Environment
							.getExternalStorageDirectory() + filename);
					imagePathList.add(temp.getPath());
					adapter.notifyDataSetChanged();
				} else {
					System.out.println("extras is null");
				}
			} else {
				System.out.println("data is null A");
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		// Asks the crop activity to crop with a 1:1 aspect ratio at the screen size that
		// ScreenUtils recorded in onCreate, returning the image data under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", ScreenUtils.getScreenW());
		intent.putExtra("outputY", ScreenUtils.getScreenH());
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

}
