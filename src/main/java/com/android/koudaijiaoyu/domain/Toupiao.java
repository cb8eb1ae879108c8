/*
 * Holds one vote's id, title, display time string and timestamp. ToupiaoAdapter shows the title
 * and the time as given.
 */
package com.android.koudaijiaoyu.domain;

public class Toupiao {

	private String id;
	private String title;
	private String time;
	private long timestamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
