/*
 * Wraps the private "saveInfo" preferences file, which stores the user's status and phone number.
 * init must run before getInstance, which returns null until then; KoudaiApplication calls init in
 * onCreate.
 */
package com.android.koudaijiaoyu;

import android.content.Context;
import android.content.SharedPreferences;

public class HXPreferenceUtils {

	private static HXPreferenceUtils instance;
	private SharedPreferences sp;

	private HXPreferenceUtils(Context context) {
		sp = context.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
	}

	public static synchronized void init(Context context) {
		// Uses the application context so the shared instance does not keep an activity alive.
		instance = new HXPreferenceUtils(context.getApplicationContext());
	}

	public static HXPreferenceUtils getInstance() {
		return instance;
	}

	// "1"学生，"0"游客（未保存时为"0"）
	public String getSettingStatus() {
		return sp.getString("status", "0");
	}

	public void setSettingStatus(String status) {
		// commit writes to disk synchronously and blocks the calling thread until it finishes.
		sp.edit().putString("status", status).commit();
	}

	public void setSettingPhone(String phone) {
		sp.edit().putString("phone", phone).commit();
	}
}
