/*
 * Defines the SQLite table of name/value options attached to notification actions, and wraps its
 * create, drop, upgrade, insert, delete and update steps as static calls on an open database. Each
 * option row points at its action through notification_action_id. NotificationActionTable removes
 * a deleted action's options by calling deleteAll here with that action's id.
 */
package com.pelrira.utsadev.android.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class NotificationActionOptionTable implements BaseColumns {

	// table name
	public static final String TABLE_NAME = "notification_action_options";
	
	// columns in this table
	public static final String NOTIFICATION_ACTION_ID = "notification_action_id";
	public static final String NAME = "name";
	public static final String VALUE = "value";
	
	// default sort order
	public static final String DEFAULT_SORT_ORDER = "_ID";
	
	// map of projection names to columns names
	public static final Map<String, String> PROJECTION_MAP;
	
	// MIME types for a list of notification action options and for a single notification action option
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.unwirednation.notification_action_option";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.unwirednation.notification_action_option";

	/**
	 * Builds "CREATE TABLE notification_action_options (_id INTEGER PRIMARY KEY,
	 * notification_action_id INTEGER, name TEXT, value TEXT);". There is no IF NOT EXISTS, so
	 * execSQL throws if the table is already there.
	 */
	public static void createTable(SQLiteDatabase db) {
		StringBuilder sqlBuilder = new StringBuilder();
		
		sqlBuilder.append("CREATE TABLE ");
		sqlBuilder.append(TABLE_NAME);
		sqlBuilder.append(" (");
		sqlBuilder.append(_ID);
		sqlBuilder.append(" INTEGER PRIMARY KEY,");
		sqlBuilder.append(NOTIFICATION_ACTION_ID);
		sqlBuilder.append(" INTEGER,");
		sqlBuilder.append(NAME);
		sqlBuilder.append(" TEXT,");
		sqlBuilder.append(VALUE);
		sqlBuilder.append(" TEXT);");
		
		db.execSQL(sqlBuilder.toString());
	}
	
	public static void dropTable(SQLiteDatabase db) {
		db.execSQL(String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME));
	}

	public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only a version-1 database gets the table created here. Any other old version is left
		// alone, since calling createTable on an existing table would throw.
		if (oldVersion == 1) {
			// notification option was introduced in database version 2
			createTable(db);
		}
	}
	
	public static long insert(SQLiteDatabase db, ContentValues values) {
		ContentValues contentValues;
		
		if (values != null) {
			contentValues = values;
		}
		else {
			contentValues = new ContentValues();
		}
		
		// VALUE is the null-column hack: when the values are empty, SQLite cannot insert a row
		// with no columns, so value is set to NULL explicitly. The call returns the new row id, or
		// -1 on error.
		return db.insert(TABLE_NAME, VALUE, contentValues);
	}
	
	public static int delete(SQLiteDatabase db, String id, String where, String[] whereArgs) {
		StringBuilder whereWithId = new StringBuilder();
		
		// The id is written into the clause and the caller's where is wrapped in parentheses. For
		// example, id "5" with where "name = ? OR value = ?" gives "_id = 5 AND (name = ? OR value
		// = ?)", and whereArgs bind only the caller's placeholders.
		whereWithId.append(String.format("%s = %s", _ID, id));
		
		if (!TextUtils.isEmpty(where)) {
			whereWithId.append(String.format(" AND (%s)", where));
		}
		
		return db.delete(TABLE_NAME, whereWithId.toString(), whereArgs);
	}
	
	public static int deleteAll(SQLiteDatabase db, String where, String[] whereArgs) {
		// Passes where and whereArgs straight through, so a null where deletes every option row.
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
		PROJECTION_MAP = new HashMap<String, String>();
		
		PROJECTION_MAP.put(_ID, _ID);
		PROJECTION_MAP.put(NOTIFICATION_ACTION_ID, NOTIFICATION_ACTION_ID);
		PROJECTION_MAP.put(NAME, NAME);
		PROJECTION_MAP.put(VALUE, VALUE);
	}
}
