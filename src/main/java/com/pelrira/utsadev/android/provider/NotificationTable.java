/*
 * Defines the top-level notifications table with its content URI, MIME types, column names and
 * projection map, and wraps its schema and row operations as static calls on an open database.
 * Notifications own rows in NotificationActionTable through notification_id. Both delete and
 * deleteAll hand each removed id to NotificationActionTable.deleteAll, which in turn clears those
 * actions' options, so removing a notification removes everything beneath it.
 */
package com.pelrira.utsadev.android.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class NotificationTable implements BaseColumns {

	public static final String CONTENT_URI = "content://" + NotificationProvider.AUTHORITY + "/notifications";
	
	// table name
	public static final String TABLE_NAME = "notifications";
	
	// columns in this table
	public static final String TITLE = "title";
	public static final String BODY = "body";
	public static final String READ = "is_read";
	public static final String RECEIVED_DATE = "received";
	public static final String MESSAGE_GUID = "message_guid";
	
	// default sort order
	public static final String DEFAULT_SORT_ORDER = "received DESC";
	
	// map of projection names to columns names
	public static final Map<String, String> PROJECTION_MAP;
	
	// MIME types for a list of notifications and for a single notification
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.unwirednation.notification";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.unwirednation.notification";
	
	private NotificationTable() {
		// nothing here
	}

	/**
	 * The is_read and received columns are INTEGER, while title, body and message_guid are TEXT.
	 * As in the other tables, execSQL throws if the table already exists.
	 */
	public static void createTable(SQLiteDatabase db) {
		StringBuilder sqlBuilder = new StringBuilder();
		
		sqlBuilder.append("CREATE TABLE ");
		sqlBuilder.append(TABLE_NAME);
		sqlBuilder.append(" (");
		sqlBuilder.append(_ID);
		sqlBuilder.append(" INTEGER PRIMARY KEY,");
		sqlBuilder.append(TITLE);
		sqlBuilder.append(" TEXT,");
		sqlBuilder.append(BODY);
		sqlBuilder.append(" TEXT,");
		sqlBuilder.append(READ);
		sqlBuilder.append(" INTEGER,");
		sqlBuilder.append(RECEIVED_DATE);
		sqlBuilder.append(" INTEGER,");
		sqlBuilder.append(MESSAGE_GUID);
		sqlBuilder.append(" TEXT);");
		
		db.execSQL(sqlBuilder.toString());
	}
	
	/**
	 * Unlike the two action tables, this schema is the same in every version, so the method does
	 * nothing.
	 */
	public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// this table needs no changes on upgrade
	}

	public static void dropTable(SQLiteDatabase db) {
		db.execSQL(String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME));
	}
	
	public static long insert(SQLiteDatabase db, ContentValues values) {
		ContentValues contentValues;
		
		if (values != null) {
			contentValues = values;
		}
		else {
			contentValues = new ContentValues();
		}
		
		// BODY is the null-column hack: empty or null values still insert a row, with body NULL.
		// The call returns the new row id, or -1 on error.
		return db.insert(TABLE_NAME, BODY, contentValues);
	}
	
	public static int delete(SQLiteDatabase db, String id, String where, String[] whereArgs) {
		StringBuilder whereWithId = new StringBuilder();
		
		whereWithId.append(String.format("%s = %s", _ID, id));
		
		if (!TextUtils.isEmpty(where)) {
			whereWithId.append(String.format(" AND (%s)", where));
		}
		
		int deletionCount = db.delete(TABLE_NAME, whereWithId.toString(), whereArgs);
		
		// The cascade runs only when the notification row was really deleted. A where clause that
		// excluded it leaves its actions and their options in place.
		if (deletionCount > 0) {
			NotificationActionTable.deleteAll(db, 
											  String.format("%s = ?", NotificationActionTable.NOTIFICATION_ID),
											  new String[] { id });
		}
		
		return deletionCount;
	}
	
	public static int deleteAll(SQLiteDatabase db, String where, String[] whereArgs) {
		// remove the actions of every notification matched by the where clause
		Cursor notificationCur = db.query(TABLE_NAME, new String[] { _ID }, where, whereArgs, null, null, null);
		
		// Each matching notification's actions are removed before the final delete, because
		// afterwards the ids could no longer be queried. NotificationActionTable.deleteAll then
		// removes the options of every action it finds.
		while (notificationCur.moveToNext()) {
			NotificationActionTable.deleteAll(db, 
											  String.format("%s = ?", NotificationActionTable.NOTIFICATION_ID),
											  new String[] { notificationCur.getString(0) });
		}
		
		notificationCur.close();
		
		// Uses the same where and whereArgs as the query, so the rows deleted are the ones whose
		// children were just cleared. Returns the count of notifications removed.
		return db.delete(TABLE_NAME, where, whereArgs);
	}
	
	public static int update(SQLiteDatabase db, String id, ContentValues values, String where, String[] whereArgs) {
		StringBuilder whereWithId = new StringBuilder();
		
		whereWithId.append(String.format("%s = %s", _ID, id));
		
		if (!TextUtils.isEmpty(where)) {
			whereWithId.append(String.format(" AND (%s)", where));
		}
		
		return db.update(TABLE_NAME, values, whereWithId.toString(), whereArgs);
	}
	
	public static int updateAll(SQLiteDatabase db, ContentValues values, String where, String[] whereArgs) {
		return db.update(TABLE_NAME, values, where, whereArgs);
	}
	
	static {
		// Maps every column, _id included, to its own name. The map is filled once when the class
		// loads, which is why the final field can be assigned here.
		PROJECTION_MAP = new HashMap<String, String>();
		
		PROJECTION_MAP.put(_ID, _ID);
		PROJECTION_MAP.put(TITLE, TITLE);
		PROJECTION_MAP.put(BODY, BODY);
		PROJECTION_MAP.put(READ, READ);
		PROJECTION_MAP.put(RECEIVED_DATE, RECEIVED_DATE);
		PROJECTION_MAP.put(MESSAGE_GUID, MESSAGE_GUID);
	}
}
