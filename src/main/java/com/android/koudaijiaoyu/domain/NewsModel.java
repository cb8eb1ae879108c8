/*
 * Holds a size, rows as string arrays and a time value, stored as set with no check linking size
 * to the list.
 */
package com.android.koudaijiaoyu.domain;

import java.util.List;

public class NewsModel {

	private int size;
	private List<String[]> list;
	private long time;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<String[]> getList() {
		return list;
	}

	public void setList(List<String[]> list) {
		this.list = list;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
