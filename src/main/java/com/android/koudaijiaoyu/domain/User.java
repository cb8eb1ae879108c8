/*
 * Holds one contact's fields as UserDao stores them and derives a one-letter header from the
 * nickname each time it is set. ContactAdapter uses that header for grouping.
 */
package com.android.koudaijiaoyu.domain;

import net.sourceforge.pinyin4j.PinyinHelper;

public class User {

	private String username;
	private String nick;
	private String schid;
	private String gradenum;
	private String classnum;
	private String phone;
	private String identity;
	private String stranger;
	// 昵称拼音的大写首字母，没有时为"#"
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
		// The header is reset first, so a null or blank nick, or one whose first character maps to
		// no letter A to Z, leaves "#".
		header = "#";
		if (nick != null && nick.trim().length() > 0) {
			char c = nick.trim().charAt(0);
			// For a Chinese character pinyin4j returns readings such as "zhang1", and the first
			// letter of the first reading is kept. For other characters it returns null, and the
			// character itself is used. Example: 张三 gives Z, "anna" gives A, and "3班" gives #.
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			if (pinyin != null && pinyin.length > 0)
				c = pinyin[0].charAt(0);
			c = Character.toUpperCase(c);
			if (c >= 'A' && c <= 'Z')
				header = String.valueOf(c);
		}
	}

	public String getSchid() {
		return schid;
	}

	public void setSchid(String schid) {
		this.schid = schid;
	}

	public String getGradenum() {
		return gradenum;
	}

	public void setGradenum(String gradenum) {
		this.gradenum = gradenum;
	}

	public String getClassnum() {
		return classnum;
	}

	public void setClassnum(String classnum) {
		this.classnum = classnum;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getStranger() {
		return stranger;
	}

	public void setStranger(String stranger) {
		this.stranger = stranger;
	}

	public String getHeader() {
		return header;
	}
}
