/*
 * Stores the logged-in chat account id and password, plus school, grade and class fields, as
 * strings in the private "hxsdk" preferences file. Each constructor call replaces the static
 * instance that getInstance returns, so the most recently built helper wins; KoudaiApplication
 * builds one in onCreate. The HXSDKModel created here works on the same preferences object.
 */
package com.android.koudaijiaoyu;

import android.content.Context;
import android.content.SharedPreferences;

// 在SharedPreferences中保存登录的账号及其班级
public class HXSDKHelper {

	private static HXSDKHelper me;
	protected SharedPreferences sp;
	private HXSDKModel model;

	public HXSDKHelper(Context context) {
		// Assigned before the rest of the setup, so getInstance already returns this object while
		// the constructor is still running.
		me = this;
		sp = context.getSharedPreferences("hxsdk", Context.MODE_PRIVATE);
		model = new HXSDKModel(sp);
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	public boolean isLogined() {
		// Logged in only when both the id and the password have been saved. Both default to null,
		// while the other fields default to the empty string.
		return getHXId() != null && getPassword() != null;
	}

	public HXSDKModel getModel() {
		return model;
	}

	private String get(String key, String def) {
		return sp.getString(key, def);
	}

	private void set(String key, String value) {
		// Every setter goes through here, so each change is written synchronously with commit.
		sp.edit().putString(key, value).commit();
	}

	public String getHXId() {
		return get("hxid", null);
	}

	public void setHXId(String hxId) {
		set("hxid", hxId);
	}

	public String getPassword() {
		return get("pwd", null);
	}

	public void setPassword(String password) {
		set("pwd", password);
	}

	public String getUsername() {
		return get("username", "");
	}

	public void setUsername(String username) {
		set("username", username);
	}

	public String getSchcode() {
		return get("schcode", "");
	}

	public void setSchcode(String schcode) {
		set("schcode", schcode);
	}

	public String getSchname() {
		return get("schname", "");
	}

	public void setSchname(String schname) {
		set("schname", schname);
	}

	public String getGradenum() {
		return get("gradenum", "");
	}

	public void setGradenum(String gradenum) {
		set("gradenum", gradenum);
	}

	public String getClassnum() {
		return get("classnum", "");
	}

	public void setClassnum(String classnum) {
		set("classnum", classnum);
	}

	public String getGcname() {
		return get("gcname", "");
	}

	public void setGcname(String gcname) {
		set("gcname", gcname);
	}
}
