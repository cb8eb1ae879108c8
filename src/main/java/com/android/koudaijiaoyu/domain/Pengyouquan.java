/*
 * Carries one class-circle post: its timestamp, title, poster name and id, head image paths, and
 * the lists of image URLs and comment strings that GridViewAdapter and CommentListViewAdapter
 * show. The setters store the given references as they are.
 */
package com.android.koudaijiaoyu.domain;

import java.util.ArrayList;

public class Pengyouquan {

	private long timestamp;
	private String title;
	private String uname;
	private String localheadpath;
	private String urlheadpath;
	private String wxid;
	/**
	 * GridViewAdapter passes each entry straight to the image loader as a URL.
	 */
	private ArrayList<String> imageURLData;
	/**
	 * Each entry is one whole row of text, which CommentListViewAdapter shows unchanged.
	 */
	private ArrayList<String> commentData;

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setLocalheadpath(String localheadpath) {
		this.localheadpath = localheadpath;
	}

	public String getUrlheadpath() {
		return urlheadpath;
	}

	public void setUrlheadpath(String urlheadpath) {
		this.urlheadpath = urlheadpath;
	}

	public String getWxid() {
		return wxid;
	}

	public void setWxid(String wxid) {
		this.wxid = wxid;
	}

	public ArrayList<String> getImageURLData() {
		return imageURLData;
	}

	public void setImageURLData(ArrayList<String> imageURLData) {
		this.imageURLData = imageURLData;
	}

	public ArrayList<String> getCommentData() {
		return commentData;
	}

	public void setCommentData(ArrayList<String> commentData) {
		this.commentData = commentData;
	}
}
