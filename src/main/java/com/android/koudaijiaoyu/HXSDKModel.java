/*
 * Writes model data to two stores: the school id goes into the helper's "hxsdk" preferences, and
 * the identity status goes to HXPreferenceUtils.
 */
package com.android.koudaijiaoyu;

import android.content.SharedPreferences;

public class HXSDKModel {

	private SharedPreferences sp;

	HXSDKModel(SharedPreferences sp) {
		this.sp = sp;
	}

	// "1"学生，"0"游客，HomeFragment据此判断
	public void saveShenfen(String shenfen) {
		HXPreferenceUtils.getInstance().setSettingStatus(shenfen);
	}

	public void saveSchid(String schid) {
		sp.edit().putString("schid", schid).commit();
	}
}
