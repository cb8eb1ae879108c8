/*
 * Opens the app's SQLite file at schema version 1 and creates the one contact table on first open.
 */
package com.android.koudaijiaoyu.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

	public DbOpenHelper(Context context) {
		super(context, "koudai.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table name comes from UserDao, so the schema and the queries agree. Every column is
		// text, and username is the primary key.
		db.execSQL("CREATE TABLE " + UserDao.TABLE_NAME + " (username TEXT PRIMARY KEY, nick TEXT, schid TEXT,"
				+ " gradenum TEXT, classnum TEXT, phone TEXT, identity TEXT, stranger TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
