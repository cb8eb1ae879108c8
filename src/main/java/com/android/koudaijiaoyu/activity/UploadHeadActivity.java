/*
 * Lets the user replace their head picture. A dialog offers the gallery or the camera, and either
 * result goes to the system crop activity at 128x128. The cropped bitmap is rounded, written as
 * PNG bytes to a per-username file under Constant.HEADPATH, shown, and sent to the server on a
 * background thread. onActivityResult routes request codes 1 (pick), 2 (camera) and 3 (crop), and
 * the intent field carries the crop result to the handler. onStart reloads the saved file each
 * time the screen becomes visible.
 */
package com.android.koudaijiaoyu.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.koudaijiaoyu.Constant;
import com.android.koudaijiaoyu.KoudaiApplication;
import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.android.koudaijiaoyu.utils.FileUtils;
import com.android.koudaijiaoyu.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传头像页面
 */
public class UploadHeadActivity extends BaseActivity implements View.OnClickListener{
	
	private LayoutInflater inflater;

	private ListView getListView;

	// 对话框
	private Dialog dialog;
	//适配器
	private ArrayAdapter<String> adapter;
	private List<String> data;
	
	private ImageView headImage;//头像图片
	/**
	 * Camera output file, rebuilt in case 2 from the same path that the dialog passes as
	 * EXTRA_OUTPUT.
	 */
	private File temp = null;
	
	private ProgressBar uploading;  //圆形进度条
	/**
	 * Crop result stored by onActivityResult case 3 just before initHandler; handler message 1
	 * reads it, so it must be set first.
	 */
	private Intent intent;
	private TextView tv_upload;
	
	private Bitmap tempBitmap;
	private String username;
	
	//控制图像的长宽  
    private int width = 128;  
    /**
     * Sent to the crop activity as outputX and outputY, so the returned bitmap is 128x128.
     */
    private int height = 128;
	
	/**
	 * Message 1 saves and shows the cropped picture, then posts 0 to hide the progress bar;
	 * message 0 only hides it. Created as a field, so it runs on the main thread's looper.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(
				Message msg) {
			switch (msg.what) {
			case 0:
				uploading.setVisibility(ProgressBar.GONE);
				break;

			case 1:
				setPicToView(intent); // 保存在SD卡中
				handler.sendEmptyMessage(0);
				break;
			}
		};
	};
	
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		username = KoudaiApplication.getInstance().getUsername();
		Log.i("UploadHeadActivity", username);
		setContentView(R.layout.upload_head_activity);
		
		inflater = getLayoutInflater();
		data = new ArrayList<String>();
		data.add("选择本地图片");
		data.add("拍照");
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, data);
		
		init();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Must match the path setPicToView writes: HEADPATH + username + ".jpg".
		File head = new File(Constant.HEADPATH + username +".jpg");
		if(head.exists()){
			try {
				FileInputStream in = new FileInputStream(head);
				tempBitmap = BitmapFactory.decodeStream(in);
				// Rounds the decoded bitmap with radius 14 before display.
				tempBitmap = ImageUtils.getCircleBitmap(tempBitmap, 14);//圆角
				headImage.setImageBitmap(tempBitmap);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			// With no saved file the default avatar is used as the background.
			headImage.setBackgroundResource(R.drawable.default_avatar);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the rounded bitmap loaded in onStart.
		if (tempBitmap != null) {
			tempBitmap.recycle();  
			tempBitmap = null;
		}
		super.onDestroy();
	}
	
	private void init() {
		uploading = (ProgressBar) findViewById(R.id.sendingBar);
		headImage = (ImageView) findViewById(R.id.headImage);
		
		tv_upload = (TextView) findViewById(R.id.tv_upload);
		tv_upload.setOnClickListener(this);
	}
	
	//弹出对话框
	private void ShowPickDialog() {
		
		// 填充对话框的布局
		View inflate = inflater.inflate(
				R.layout.dialog_classes_listview, null);

		getListView = (ListView) inflate.findViewById(R.id.classesList);
		getListView.setAdapter(adapter);

		getListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> par, View v,
					int pos, long id) {
				// pos follows the order of data: 0 is the gallery, 1 the camera; request codes 1
				// and 2 are what onActivityResult switches on.
				switch (pos) {
				case 0:
					dialog.dismiss();
					
					Intent pickIntent = new Intent(
							Intent.ACTION_PICK, null);
					pickIntent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(pickIntent, 1);
					
					break;
				case 1:
					dialog.dismiss();
					
					Intent pzIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full image to a fixed file in the external storage
					// root, and case 2 reopens that same path.
					pzIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/koudaijiaoyu.jpg")));
					startActivityForResult(pzIntent, 2);
					
					break;
				}

			}
		});

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle("设置头像");
		builder.setView(inflate);
		// 设置“取消”按钮和需做的操作
		builder.setPositiveButton("取 消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		// Kept in the field so the item listener above can dismiss it.
		dialog = builder.create();
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 1://本地图片
			// A null result from the gallery returns at once, skipping the super call.
			if(data != null){
				startPhotoZoom(data.getData());
			}else{
				return;
			}
			break;
		case 2://拍照
			System.out.println((data==null)?"datanull":"datanotnull");
			// A cancelled capture does nothing; otherwise the image is read from the file rather
			// than from data.
			if (resultCode != RESULT_OK)
				break;
			temp = new File(Environment.getExternalStorageDirectory() + "/koudaijiaoyu.jpg");  
            startPhotoZoom(Uri.fromFile(temp));
            break;  
        case 3:
        	// The crop result is used only when the network is up; otherwise it is dropped and
        	// nothing is saved or uploaded.
        	if(data != null && CommonUtils.isNetWorkConnected(UploadHeadActivity.this)){
        		this.intent = data;
        		initHandler();
        	}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initHandler() {
		// The bar is shown now; message 1 is handled later on the main looper.
		uploading.setVisibility(ProgressBar.VISIBLE);//显示圆形进度条
		handler.sendEmptyMessage(1);
	}
	
	 public void startPhotoZoom(Uri uri) {  
		 
	        // Asks for a square crop (aspect 1:1) of width x height, with return-data true so the
	        // bitmap comes back in the "data" extra that setPicToView reads.
	        Intent intent = new Intent("com.android.camera.action.CROP");  
	        intent.setDataAndType(uri, "image/*");  
	        // crop为true是设置在开启的intent中设置显示的view可以剪裁  
	        intent.putExtra("crop", "true");  
	  
	        // aspectX aspectY 是宽高的比例  
	        intent.putExtra("aspectX", 1);  
	        intent.putExtra("aspectY", 1);  
	  
	        // outputX,outputY 是剪裁图片的宽高  
	        intent.putExtra("outputX", width);  
	        intent.putExtra("outputY", height);  
	        intent.putExtra("return-data", true);  
	          
	        startActivityForResult(intent, 3);  
	          
	    }  
	
	// 裁剪后的数据
	private void setPicToView(Intent picdata) {
		
		Bundle bundle = picdata.getExtras();
		// Without a "data" bitmap nothing is saved or shown.
		if (bundle != null && bundle.getParcelable("data") != null) {
			Bitmap photo = bundle.getParcelable("data");
			photo = ImageUtils.getRoundedCornerBitmap(photo, 4.0F);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Lossless PNG encoding, so the quality value 100 has no effect.
			photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] b = baos.toByteArray();
			
			//文件保存
			File folder = new File(Constant.HEADPATH);
			if(!folder.exists()){//文件夹不存在，创建
				// mkdir creates only the last folder, so the parent of HEADPATH must already
				// exist.
				folder.mkdir();
			}
			final File head = new File(Constant.HEADPATH +username +".jpg");
			// Deleting first makes createNewFile start from an empty file.
			if(head.exists()){//文件存在，删除
				head.delete();
			}
			try {
				head.createNewFile();
				FileOutputStream fos = new FileOutputStream(head);
				fos.write(b, 0, b.length);
				fos.close();
				
				//上传文件
				new Thread(){
					public void run() {
						FileUtils.uploadFile(head, "http://www.school.example/heads/stuhead.ashx");
					}
				}.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Outside the try, so the new picture is shown even when writing the file failed.
			headImage.setImageBitmap(photo);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backLinearLayout:
			finish();
			break;

		case R.id.tv_upload:
			ShowPickDialog();
			
			break;
		}
	}
}
