/*
 * Shows the signed-in student's class, school, name and password labels with an avatar, and lets
 * the user replace that avatar. In onStart the avatar is read from the image loader's disc-cache
 * file for headurl when that file exists, and otherwise downloaded through ImageLoader. Tapping
 * the upload row opens a two-entry picker. A gallery result (request 1) and a camera result
 * (request 2) both go to the system crop action. The crop result (request 3) is kept in the intent
 * field and handled through the handler, which saves the image, starts an upload thread and closes
 * the progress dialog. setViews must run before onStart, because it assigns helper, headurl and
 * mOptions, which onStart uses.
 */
package com.android.koudaijiaoyu.activity;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.koudaijiaoyu.KoudaiApplication;
import com.android.koudaijiaoyu.KoudaiSDKHelper;
import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.android.koudaijiaoyu.utils.FileUtils;
import com.android.koudaijiaoyu.utils.ImageUtils;
import com.android.koudaijiaoyu.widget.CircleBitmapDisplayer;
import com.android.koudaijiaoyu.widget.LoadDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PersonActivity extends Activity {
	/**
	 * Shared application helper; it supplies the HX id used in the avatar addresses and the
	 * profile strings shown in the labels.
	 */
	private KoudaiSDKHelper helper;

	/**
	 * Shown by initHandler and closed when the handler receives message 0.
	 */
	private LoadDialog uploadDialog;

	private File temp;
	/**
	 * Crop result saved by onActivityResult so that handler message 1 can read it later.
	 */
	private Intent intent;

	/**
	 * Base address for avatars; the image name is the HX id followed by ".jpg".
	 */
	private final String PREFIX = "http://www.edu-app.example/heads/student/";

	/**
	 * Full avatar address; its disc-cache entry is the file that onStart reads and setPicToView
	 * overwrites.
	 */
	private String headurl;

	private ImageView iv_head;

	private TextView tv_gcname;
	private TextView tv_schname;
	private TextView tv_name;
	private TextView tv_pwd;

	private LinearLayout ll_upload;

	private LayoutInflater inflater;
	/**
	 * Picker entries; positions 0 and 1 are the cases of the switch in ShowPickDialog.
	 */
	private List<String> data;
	private ArrayAdapter<String> adapter;
	/**
	 * Kept as a field so the item listener can close the picker before it launches the chosen
	 * action.
	 */
	private Dialog dialog;
	private ListView getListView;

	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_activity);

		setViews();

	}

	private void setViews() {
		helper = KoudaiApplication.hxSDKHelper;

		// Uses the default head drawable while loading, for an empty address and on failure,
		// caches in memory and on disc, and draws the result as a circle.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(
				R.drawable.datamanage_main_default_head_pic)
				.showImageForEmptyUri(
						R.drawable.datamanage_main_default_head_pic)
				.showImageOnFail(R.drawable.datamanage_main_default_head_pic)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new CircleBitmapDisplayer()).cacheOnDisc(true)
				.considerExifParams(true).build();

		iv_head = (ImageView) findViewById(R.id.iv_head);
		// Must equal PREFIX + id + ".jpg" as used in onStart, so that the cache key written by a
		// download is the one looked up on later visits.
		headurl = "http://www.edu-app.example/heads/student/" + helper.getHXId()
				+ ".jpg";

		ll_upload = (LinearLayout) findViewById(R.id.ll_upload);
		ll_upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowPickDialog();

			}
		});

		tv_gcname = (TextView) findViewById(R.id.tv_gcname);
		tv_schname = (TextView) findViewById(R.id.tv_schname);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_pwd = (TextView) findViewById(R.id.tv_pwd);

		tv_gcname.setText("班级（" + helper.getGcname() + "）");
		tv_name.setText("姓名（" + helper.getUsername() + "）");
		tv_schname.setText("学校（" + helper.getSchname() + "）");
		tv_pwd.setText("密码（" + helper.getPassword() + "）");

		inflater = this.getLayoutInflater();
		data = new ArrayList<String>();
		data.add("选择本地图片");
		data.add("拍照");
		adapter = new ArrayAdapter<String>(PersonActivity.this,
				android.R.layout.simple_list_item_1, data);

		uploadDialog = new LoadDialog(PersonActivity.this, "正在上传头像");

	}

	@Override
	protected void onStart() {
		// If a crop succeeded earlier, setPicToView has written this same file, so the new avatar
		// shows without a download.
		File head = new File(ImageLoader.getInstance().getDiscCache()
				.get(headurl).getPath());
		if (head.exists()) {
			try {
				FileInputStream stream = new FileInputStream(head);
				Bitmap tempBitmap = BitmapFactory.decodeStream(stream);
				stream.close();
				tempBitmap = ImageUtils.getCircleBitmap(tempBitmap, 14);
				iv_head.setImageBitmap(tempBitmap);
			} catch (Exception e) {
				// Reached when opening, decoding or rounding the cached file throws; the default
				// head is then used as the background.
				iv_head.setBackgroundResource(R.drawable.datamanage_main_default_head_pic);
			}

		} else {
			// No cached file yet: the image is downloaded with mOptions, which also stores it on
			// disc for the next onStart.
			ImageLoader.getInstance().displayImage(
					PREFIX + helper.getHXId() + ".jpg", iv_head, mOptions);
		}

		super.onStart();
	}

	public void back(View view) {
		finish();
	}

	private void ShowPickDialog() {

		// A new list view and dialog are built on every call; only the adapter is reused.
		View view = inflater.inflate(R.layout.dialog_classes_listview, null);
		getListView = (ListView) view.findViewById(R.id.classesList);
		getListView.setAdapter(adapter);
		getListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> par, View v,
							int position, long id) {
						switch (position) {
						case 0: // 选择本地图片
							dialog.dismiss();
							Intent pickIntent = new Intent(Intent.ACTION_PICK,
									null);
							pickIntent
									.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
							// Request code 1: the chosen image's Uri is sent to cropping in
							// onActivityResult.
							startActivityForResult(pickIntent, 1);
							break;

						case 1: // 拍照

							dialog.dismiss();
							Intent pzIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes to koudaijiaoyu.jpg on external storage, and
							// request 2 reopens that exact path, so the two names must match.
							pzIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
									.fromFile(new File(Environment
											.getExternalStorageDirectory(),
											"/koudaijiaoyu.jpg")));
							startActivityForResult(pzIntent, 2);

							break;

						default:
							break;
						}

					}
				});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置头像");
		builder.setView(view);
		// The only button acts as cancel and just closes the picker.
		builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		dialog = builder.create();
		dialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 1:
			// A cancelled pick returns no data, and the method returns without reaching the super
			// call; a Uri breaks out to it.
			if (data != null) {
				startPhotoZoom(data.getData());
				break;
			}
			return;

		case 2:
			// Only RESULT_OK uses the camera file, because otherwise no new photo was written
			// there.
			if (resultCode != RESULT_OK)
				break;
			temp = new File(Environment.getExternalStorageDirectory()
					+ "/koudaijiaoyu.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;

		case 3:
			// Without a network connection the cropped image is dropped and the avatar stays as it
			// was.
			if (data != null && CommonUtils.isNetWorkConnected(this)) {
				intent = data;
				initHandler();
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Queues message 1 instead of calling setPicToView directly, so the save runs on a later pass
	 * of the main loop after the dialog is shown.
	 */
	private void initHandler() {
		uploadDialog.dialogShow();
		handler.sendEmptyMessage(1);
	}

	/**
	 * Message 1 saves and displays the crop and then queues message 0 to close the dialog, so the
	 * dialog closes after the local save while the upload continues on its own thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setPicToView(intent);
				handler.sendEmptyMessage(0);
				break;

			case 0:
				uploadDialog.dismiss();

				break;

			default:
				break;
			}
		};
	};

	/**
	 * Asks for a square crop scaled to 128 by 128 pixels, returned in the "data" extra, which
	 * arrives as request 3.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);

		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		// Does nothing when the crop returned no bitmap.
		if (extras != null && extras.getParcelable("data") != null) {
			// Rounds the corners with radius 4 and encodes the image as PNG at quality 100; the
			// same bytes b go to both files.
			Bitmap photo = ImageUtils.getRoundedCornerBitmap(
					(Bitmap) extras.getParcelable("data"), 4.0F);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] b = baos.toByteArray();
			String path = ImageLoader.getInstance().getDiscCache()
					.get(headurl).getPath();
			final File head = new File(path);
			// Second file in the same cache directory, named by the bare HX id. For example, path
			// "/c/x" and id "s1" give "/c/s1". This file is the one uploaded.
			final File thead = new File(path.substring(0,
					path.lastIndexOf("/") + 1)
					+ helper.getHXId());
			if (head.exists()) {
				head.delete();
			}
			if (thead.exists()) {
				thead.delete();
			}
			try {
				thead.createNewFile();
				head.createNewFile();
				FileOutputStream fos = new FileOutputStream(head);
				fos.write(b, 0, b.length);
				fos.close();
				FileOutputStream fot = new FileOutputStream(thead);
				fot.write(b, 0, b.length);
				fot.close();
				
				// The upload runs off the main thread and its result is not reported back.
				new Thread() {
					@Override
					public void run() {
						FileUtils.uploadFile(thead, "http://www.edu-app.example/heads/studentHead.ashx");
					}
				}.start();
				
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached even when writing the files threw, so the view always shows the new photo.
			iv_head.setImageBitmap(photo);
		}
	}
}
