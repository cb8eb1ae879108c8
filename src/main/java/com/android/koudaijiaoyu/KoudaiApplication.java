package com.android.koudaijiaoyu;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class KoudaiApplication extends Application {

	private static KoudaiApplication instance;
	public static KoudaiSDKHelper hxSDKHelper;
	/** true while UpdateApkWifiService is downloading */
	public static boolean isDownload;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		HXPreferenceUtils.init(this);
		hxSDKHelper = new KoudaiSDKHelper(this);
		// the default configuration keeps a disc cache in the app's cache folder
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
	}

	public static KoudaiApplication getInstance() {
		return instance;
	}

	// username and password are the chat id and password the helper keeps
	public String getUsername() {
		return hxSDKHelper.getHXId();
	}

	public void setUsername(String username) {
		hxSDKHelper.setHXId(username);
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setPassword(String password) {
		hxSDKHelper.setPassword(password);
	}
}
