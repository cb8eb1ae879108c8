/*
 * Stores the contact list in the table created by DbOpenHelper and reads it back either as a map
 * filtered by identity or as one nickname by username. Saving replaces the whole table inside one
 * transaction, so a failure part way leaves the previous rows in place.
 */
package com.android.koudaijiaoyu.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.koudaijiaoyu.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 同学列表，保存在SQLite中
public class UserDao {

	public static final String TABLE_NAME = "users";
	private DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = new DbOpenHelper(context);
	}

	// 用这份列表替换已保存的列表
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Deleting first makes the save a full replacement, so rows missing from contactList
			// are gone afterward.
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put("username", user.getUsername());
				values.put("nick", user.getNick());
				values.put("schid", user.getSchid());
				values.put("gradenum", user.getGradenum());
				values.put("classnum", user.getClassnum());
				values.put("phone", user.getPhone());
				values.put("identity", user.getIdentity());
				values.put("stranger", user.getStranger());
				// Because replace is used rather than insert, a duplicate username in contactList
				// keeps only its last entry instead of failing.
				db.replace(TABLE_NAME, null, values);
			}
			// Without this mark, endTransaction rolls back, so an exception from any row restores
			// the previous list.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// 该身份的已保存用户，以用户名为键
	public Map<String, User> getContactList(String identity) {
		Map<String, User> users = new HashMap<String, User>();
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, null, "identity = ?",
				new String[] { identity }, null, null, null);
		while (cursor.moveToNext()) {
			User user = new User();
			// The setters are called on each new User. setNick also recomputes the header letter
			// used for grouping.
			user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			user.setNick(cursor.getString(cursor.getColumnIndex("nick")));
			user.setSchid(cursor.getString(cursor.getColumnIndex("schid")));
			user.setGradenum(cursor.getString(cursor.getColumnIndex("gradenum")));
			user.setClassnum(cursor.getString(cursor.getColumnIndex("classnum")));
			user.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			user.setIdentity(cursor.getString(cursor.getColumnIndex("identity")));
			user.setStranger(cursor.getString(cursor.getColumnIndex("stranger")));
			// Keyed by username in a HashMap, so the table's row order is not kept.
			users.put(user.getUsername(), user);
		}
		cursor.close();
		return users;
	}

	// 该用户名保存的昵称，没有时为null
	public String getNick(String username) {
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, new String[] { "nick" }, "username = ?",
				new String[] { username }, null, null, null);
		String nick = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return nick;
	}

	public void clearAll() {
		// Runs outside a transaction and removes every saved contact, whatever its identity.
		dbHelper.getWritableDatabase().delete(TABLE_NAME, null, null);
	}
}
