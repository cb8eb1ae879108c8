/*
 * Shows the splash layout with a fade-in, then a background timer thread waits sleepTime and posts
 * one message to the handler, which routes to login() when offline or asks the server for the
 * latest version when online. The version reply picks one of three paths: start a background
 * download when the network type is 3, show an update dialog, or go on directly. Every path ends
 * in login(), which opens the home or login screen and finishes this activity. The flag field
 * carries the update decision from the reply callback to the final branch.
 */
package com.android.koudaijiaoyu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.android.koudaijiaoyu.KoudaiSDKHelper;
import com.android.koudaijiaoyu.R;
import com.android.koudaijiaoyu.update.UpdateApkWifiService;
import com.android.koudaijiaoyu.update.UpdateInfo;
import com.android.koudaijiaoyu.utils.CommonUtils;
import com.android.koudaijiaoyu.utils.GetByAsyncTask;
import com.easemob.chat.EMChatManager;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

	/**
	 * Written only inside the version-reply callback; true means the user must be asked whether to
	 * download.
	 */
	private boolean flag = false;
	/**
	 * Delay in milliseconds, used both by the timer thread in onStart and again inside login().
	 */
	private static final int sleepTime = 2000;
	/**
	 * Created while the activity is constructed, so it runs on that thread's looper; it receives
	 * the message sent from the timer thread in onStart.
	 */
	private Handler	handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!CommonUtils.isNetWorkConnected(SplashActivity.this)) {
				// 如果网络未连接则直接跳转
				login();
			} else {
				// 请求版本信息，在回调中弹出更新对话框或判断登录状态并跳转
				isNeedUpdate(versionCode);
			}
		};
		
	};
	
	
	
	private LinearLayout rootLayout;
	private UpdateInfo info ;		// 获取更新信息
	private int versionCode;		// 应用版本号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		rootLayout = (LinearLayout)findViewById(R.id.splash_root);
		// getVersion returns -1 if the package lookup fails, so any server version of 0 or more
		// then counts as newer.
		versionCode = getVersion();
		System.out.println(versionCode);
		//渐变展示启动
		AlphaAnimation animation = new AlphaAnimation(0.3f,1.0f);
		// One second, shorter than sleepTime, so the fade finishes before the handler routes.
		animation.setDuration(1000);
		rootLayout.startAnimation(animation);
	}

	/**
	 * 闪屏停留后处理更新、登录或者跳过的逻辑
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Each call to onStart starts its own timer thread, and each one sends its own message.
		new Thread(
				new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(sleepTime);
							handler.sendEmptyMessage(0);
						} catch (Exception e) {
						}
					}
				}).start();
	}
	
	/**
	 * Reads versionCode for this app's own package; stays -1 when the lookup throws
	 * NameNotFoundException.
	 */
	private int getVersion() {
		PackageManager pm=this.getPackageManager();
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
	 * 请求服务器版本信息，判断是否需要更新
	 */
	private boolean isNeedUpdate(int versionCode) {
		try {
			String url = "http://admin.campus-app.example/jiekou/studentVersion.ashx";
			GetByAsyncTask getAsync = new GetByAsyncTask(url);
			String params = "a=1";
			getAsync.setParams(params);
			getAsync.setListencer(new GetByAsyncTask.OnSuccessListencer() {
				
				@Override
				public void success(String result) {
					try {
						// An empty reply skips parsing, so info keeps whatever value it already
						// had.
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject = new JSONObject(result);
							info = new UpdateInfo();
							// The reply must hold version as an int plus description and apkurl; a
							// missing key throws, is caught below, and routing then uses flag's
							// current value.
							info.setVersion(jsonObject.getInt("version"));
							info.setDescription(jsonObject.getString("description"));
							info.setApkurl(jsonObject.getString("apkurl"));
						}
						int ver = info.getVersion();
						// Example: local 5 and server 5 means no update; server 6 goes on to check
						// the network type.
						if(ver<=versionCode){
							flag= false;
						}else{
							   //判断是否是wifi，wifi下直接后台更新
						    int netType = CommonUtils.netType(SplashActivity.this);
							// Type 3 takes the silent path: the service is started by its action
							// string, limited to this package by setPackage, and the user is never
							// asked.
							if(netType==3){
									Intent intent=new Intent("com.android.koudaijiaoyu.update.UpdateApkWifiService");
									intent.setPackage(getPackageName());
									intent.putExtra("url", info.getApkurl());
									startService(intent);
									flag=false;
							} else flag= true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Sits outside the try, so routing still happens when parsing throws.
					if (flag) showUpdateDialog(); else login();
				}
				
				
			});
			getAsync.get();
		} catch (Exception e) {
			e.printStackTrace();
			login();
			return false;
		}
		return flag;
	}

	/**
	 * Both buttons end in login(), so the splash finishes whichever one is chosen; Download first
	 * starts the update service by explicit class with the apk url.
	 */
	private void showUpdateDialog(){
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle("检测到新版本");
		builder.setMessage("是否下载更新?");
		builder.setPositiveButton("下载",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent(SplashActivity.this, UpdateApkWifiService.class);
				intent.putExtra("url", info.getApkurl());
				startService(intent);
				login();
			}

		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				login();
			}
		});
		builder.show();
	}
	/**
	 * 判断用户是否登录，做出不同跳转
	 */
	private void login() {
		// Logged-in path loads every chat conversation first, then sleeps only for what is left of
		// sleepTime: a load of 1500 ms sleeps 500, while a load of 2500 ms does not sleep.
		if(KoudaiSDKHelper.getInstance().isLogined()){
			// 进入主页面
			long start = System.currentTimeMillis();
			EMChatManager.getInstance().loadAllConversations();
			long costTime = System.currentTimeMillis() - start;
			//等待sleeptime时长
			if (sleepTime - costTime > 0) {
				try {
					Thread.sleep(sleepTime - costTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			startActivity(new Intent(SplashActivity.this, HomeActivity.class));
		}else{
			// Not logged in: waits the full sleepTime before opening the login screen.
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
			}
			startActivity(new Intent(SplashActivity.this, LoginActivity.class));
		}
		// Removes the splash from the back stack, so pressing back on the next screen does not
		// return here.
		finish();
		
	}
	
	
	
}
