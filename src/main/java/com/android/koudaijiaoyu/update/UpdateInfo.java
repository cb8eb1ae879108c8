/*
 * Holds an update's int version, text to show and APK URL, set through either constructor or the
 * setters without checks.
 */
package com.android.koudaijiaoyu.update;

public class UpdateInfo {

	private int version;
	private String description;
	private String apkurl;

	public UpdateInfo() {
	}

	public UpdateInfo(int version, String description, String apkurl) {
		this.version = version;
		this.description = description;
		this.apkurl = apkurl;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getApkurl() {
		return apkurl;
	}

	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}
}
