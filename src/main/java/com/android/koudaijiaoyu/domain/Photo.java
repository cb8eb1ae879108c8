/*
 * Holds one photo's file name, which XiangceGvAdapter appends to its URL prefix.
 */
package com.android.koudaijiaoyu.domain;

public class Photo {

	private String urlfilename;

	public String getUrlfilename() {
		return urlfilename;
	}

	public void setUrlfilename(String urlfilename) {
		this.urlfilename = urlfilename;
	}
}
