/*
 * Shows the installed app version and checks a server for a newer one. On create it reads the
 * installed versionCode and versionName from PackageManager; then, if the network is up, it shows
 * a loading dialog and requests version info. The success callback parses version, description and
 * apkurl into an UpdateInfo. Only when the server version is higher does it set hasNewVersion and
 * show the description. The check button opens a confirm dialog once that flag is set and no
 * download is running, and confirming starts UpdateApkWifiService with the apk URL.
 */
package com.android.koudaijiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.koudaijiaoyu.KoudaiApplication;
import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.update.UpdateApkWifiService;
import com.android.koudaijiaoyu.update.UpdateInfo;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.android.koudaijiaoyu.utils.GetByAsyncTask;
import com.android.koudaijiaoyu.widget.ConfirmDialog;
import com.android.koudaijiaoyu.widget.LoadDialog;

import org.json.JSONObject;

/**
 * 升级App界面
 * 
 */
public class UpdateApkActivity extends Activity implements  
		View.OnClickListener {

	private TextView tv_version;
	private TextView tv_info;
	private TextView tv_feature;
	private RelativeLayout btn_return;
	private RelativeLayout btn_checkForUpdate;

	private String url;

	private LoadDialog dialog;

	private ConfirmDialog downDialog;

	/**
	 * Set only by a successful check that found a higher server version code; it gates the
	 * download dialog in onClick and is never reset here.
	 */
	private boolean hasNewVersion;

	/**
	 * Installed versionCode, or -1 if the package lookup fails, in which case any non-negative
	 * server version counts as newer.
	 */
	private int oldVersion;

	/**
	 * Last parsed server answer; onClick reads its apk URL only after hasNewVersion is true, and
	 * that flag is set only after bean is assigned.
	 */
	private UpdateInfo bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		url = "http://admin.school-portal.example/jiekou/studentVersion.ashx";

		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_feature = (TextView) findViewById(R.id.tv_feature);

		btn_return = (RelativeLayout) findViewById(R.id.backLinearLayout);
		btn_checkForUpdate = (RelativeLayout) findViewById(R.id.btn_checkForUpdate);

		btn_checkForUpdate.setOnClickListener(this);
		btn_return.setOnClickListener(this);

		dialog = new LoadDialog(this, "正在检查新版本");
		// Must be read before refreshAll so the response callback has the installed version to
		// compare against.
		oldVersion = getVersion();
		downDialog = new ConfirmDialog(this);
		downDialog.setText("更新口袋教育学生版", "即将开始下载新版本", "开始下载");
		// The activity itself is the dialog's click listener, so the dialog's button ids reach
		// onClick alongside the screen's own buttons.
		downDialog.setListener(this);
		tv_version.setText("当前版本  V" + getVersionName());
		refreshAll();

	}

	private void refreshAll() {
		// Without network only a toast appears, hasNewVersion stays false and the check button
		// does nothing.
		if (CommonUtils.isNetWorkConnected(this)) {
			dialog.dialogShow();
			getLastestVersion();
		} else
			Toast.makeText(UpdateApkActivity.this, "网络异常 请检查网络",
					Toast.LENGTH_SHORT).show();
	}

	private void getLastestVersion() {
		try {
			GetByAsyncTask task = new GetByAsyncTask(url);
			task.setParams("a=1");
			task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
				@Override
				public void success(String result) {
					try {
						// A null or empty response leaves the texts unchanged but still closes the
						// loading dialog below.
						if (result != null && result.length() != 0) {
							JSONObject jsonObject = new JSONObject(result);
							bean = new UpdateInfo(jsonObject
									.getInt("version"), jsonObject
									.getString("description"), jsonObject
									.getString("apkurl"));
							int newVersion = bean.getVersion();
							// Example: installed 5 and server 6 shows the description; a server
							// version of 5 or lower leaves the default texts and the flag false.
							if (oldVersion < newVersion) {
								tv_info.setText("发现新版本");
								tv_feature.setText(bean.getDescription());
								hasNewVersion = true;
							}
						}
						dialog.dismiss();
					} catch (Exception e) {
						dialog.dismiss();
					}
				}
			});
			task.get();

		} catch (Exception e) {
			Toast.makeText(UpdateApkActivity.this, "获取更新信息异常", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_checkForUpdate:
			if (hasNewVersion) {
				// isDownload is an application-wide flag; while it is true the dialog is withheld
				// and a toast is shown instead.
				if (!KoudaiApplication.isDownload) {
					downDialog.showAtLocation(tv_info, Gravity.CENTER, 0, 0);
				} else
					Toast.makeText(UpdateApkActivity.this,
							"有下载操作正在执行", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_ok:
			// start the download, then fall through to close the dialog
			Intent service = new Intent(UpdateApkActivity.this,
					UpdateApkWifiService.class);
			service.putExtra("url", bean.getApkurl());
			startService(service);
		case R.id.btn_cancel:
			downDialog.dismiss();
			break;
		case R.id.backLinearLayout:
			finish();
			break;
		}

	}

	/**
	 * 获取当前客户端版本信息
	 * 
	 */
	private int getVersion() {
		PackageManager pm = getPackageManager();
		// Stays -1 when the app's own package cannot be found.
		int versionCode = -1;
		try {
			PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
			versionCode = packinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取当前客户端版本名称
	 * 
	 */
	private String getVersionName() {
		PackageManager pm = getPackageManager();
		// Returned as is when the package lookup fails.
		String versionName = "1.0.0";
		try {
			PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
			versionName = packinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
