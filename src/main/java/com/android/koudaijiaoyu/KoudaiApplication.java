/*
 * Sets up the shared singletons in order at application start: the preference utility first, then
 * the chat helper, then the image loader with its default configuration. The username and password
 * accessors pass through to the id and password the helper stores.
 */
package com.android.koudaijiaoyu;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class KoudaiApplication extends Application {

	private static KoudaiApplication instance;
	public static KoudaiSDKHelper hxSDKHelper;
	// UpdateApkWifiService下载中为true
	public static boolean isDownload;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Must come before any HXPreferenceUtils.getInstance call, such as the one in
		// HXSDKModel.saveShenfen.
		HXPreferenceUtils.init(this);
		hxSDKHelper = new KoudaiSDKHelper(this);
		// 默认配置，磁盘缓存在应用的缓存目录
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
	}

	public static KoudaiApplication getInstance() {
		return instance;
	}

	// 用户名和密码即helper保存的聊天账号和密码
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
