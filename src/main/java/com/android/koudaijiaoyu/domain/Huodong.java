/*
 * Holds a count, a list of string-array rows and a timestamp, set and read without checks. The
 * size is stored separately from the list's length.
 */
package com.android.koudaijiaoyu.domain;

import java.util.List;

public class Huodong {

	private int size;
	private List<String[]> data;
	private long timestamp;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<String[]> getData() {
		return data;
	}

	public void setData(List<String[]> data) {
		this.data = data;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
