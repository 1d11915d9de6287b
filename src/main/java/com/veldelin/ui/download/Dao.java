/*
 * SQLite helper for download.db at version 1, with a single table shouquan whose rows are read per
 * username and whose times left are updated per course content id.
 */
package com.veldelin.ui.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地下载数据库: 每个用户的课程授权及剩余次数
 */
public class Dao extends SQLiteOpenHelper {

	public Dao(Context context) {
		super(context, "download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// type 为 sc 时 snapid 为课程快照 id, 否则为课程 id; courseid 为课程内容 id
		db.execSQL("create table shouquan (_id integer primary key autoincrement, username text, type text, snapid text, courseid text, timesleft integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor searchshouquanleft(String username) {
		// Returns a cursor over all columns, which the caller must close. The username is bound as
		// a parameter rather than spliced into the SQL.
		return getReadableDatabase().rawQuery("select * from shouquan where username = ?", new String[] { username });
	}

	public void updateshouquanbycourseid(int timesLeft, String courseContentId) {
		// Updates every row with that courseid, whatever its username.
		getWritableDatabase().execSQL("update shouquan set timesleft = ? where courseid = ?", new Object[] { timesLeft, courseContentId });
	}
}
