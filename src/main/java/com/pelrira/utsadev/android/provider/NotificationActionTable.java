/*
 * Defines the SQLite table of actions attached to notifications and wraps its schema and row
 * operations as static calls on an open database. Each action row points at its notification
 * through notification_id and owns option rows in NotificationActionOptionTable, keyed by
 * notification_action_id. Deletes here cascade to those options. NotificationTable in turn calls
 * deleteAll here when notifications are removed, so one delete walks notifications, then actions,
 * then options.
 */
package com.pelrira.utsadev.android.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class NotificationActionTable implements BaseColumns {

	// table name
	public static final String TABLE_NAME = "notification_actions";
	
	// columns in this table
	public static final String NOTIFICATION_ID = "notification_id";
	public static final String ACTION_TYPE = "action_type";
	public static final String ACTION_DATA = "action_data";
	public static final String DISPLAY_TEXT = "display_text";
	public static final String EXTRA_DATA = "extra_data";
	
	// action types
	public enum ActionType { GET_URL, POST_URL, PHONE_CALL };
	
	// default sort order
	public static final String DEFAULT_SORT_ORDER = "_ID";
	
	// map of projection names to columns names
	public static final Map<String, String> PROJECTION_MAP;
	
	// MIME types for a list of notification actions and for a single notification action
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.unwirednation.notification_action";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.unwirednation.notification_action";
	
	/**
	 * The class only holds static members, and the private constructor keeps it from being
	 * instantiated.
	 */
	private NotificationActionTable() {
		// nothing here
	}
	
	/**
	 * Creates all six columns, extra_data included, so a fresh database starts with the layout
	 * that upgrade reaches from version 1.
	 */
	public static void createTable(SQLiteDatabase db) {
		StringBuilder sqlBuilder = new StringBuilder();
		
		sqlBuilder.append("CREATE TABLE ");
		sqlBuilder.append(TABLE_NAME);
		sqlBuilder.append(" (");
		sqlBuilder.append(_ID);
		sqlBuilder.append(" INTEGER PRIMARY KEY,");
		sqlBuilder.append(NOTIFICATION_ID);
		sqlBuilder.append(" INTEGER,");
		sqlBuilder.append(ACTION_TYPE);
		sqlBuilder.append(" TEXT,");
		sqlBuilder.append(ACTION_DATA);
		sqlBuilder.append(" TEXT,");
		sqlBuilder.append(DISPLAY_TEXT);
		sqlBuilder.append(" TEXT,");
		sqlBuilder.append(EXTRA_DATA);
		sqlBuilder.append(" TEXT);");
		
		db.execSQL(sqlBuilder.toString());
	}
	
	public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version-1 table lacks extra_data. ALTER TABLE adds it as a TEXT column, leaving
		// existing rows with NULL there, and other old versions get no change.
		if (oldVersion == 1) {
			// extra_data column was added in version 2
			
			StringBuilder sqlBuilder = new StringBuilder();
			
			sqlBuilder.append("ALTER TABLE ");
			sqlBuilder.append(TABLE_NAME);
			sqlBuilder.append(" ADD COLUMN ");
			sqlBuilder.append(EXTRA_DATA);
			sqlBuilder.append(" TEXT;");
			
			db.execSQL(sqlBuilder.toString());
		}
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
		
		// ACTION_DATA is the null-column hack, so an empty or null set of values still inserts a
		// row, with action_data NULL. The call returns the new row id, or -1 on error.
		return db.insert(TABLE_NAME, ACTION_DATA, contentValues);
	}
	
	public static int delete(SQLiteDatabase db, String id, String where, String[] whereArgs) {
		StringBuilder whereWithId = new StringBuilder();
		
		// The clause becomes "_id = <id> AND (<where>)". The parentheses stop an OR in the
		// caller's clause from escaping the id test.
		whereWithId.append(String.format("%s = %s", _ID, id));
		
		if (!TextUtils.isEmpty(where)) {
			whereWithId.append(String.format(" AND (%s)", where));
		}
		
		int deletionCount = db.delete(TABLE_NAME, whereWithId.toString(), whereArgs);
		
		// Options are removed only when an action row was actually deleted. If the extra where
		// clause filtered the row out, the count is 0 and its options stay. The same id string is
		// bound as the options' notification_action_id.
		if (deletionCount > 0) {
			NotificationActionOptionTable.deleteAll(db, 
													String.format("%s = ?", NotificationActionOptionTable.NOTIFICATION_ACTION_ID), 
													new String[] { id });
		}
		
		return deletionCount;
	}
	
	public static int deleteAll(SQLiteDatabase db, String where, String[] whereArgs) {
		// The matching ids must be read before the delete, because once the rows are gone their
		// options can no longer be traced. Options are cleared for each id and the cursor is
		// closed. Only then are the actions deleted, with the same where and whereArgs, so both
		// passes select the same rows.
		Cursor actionCur = db.query(TABLE_NAME, new String[] { _ID }, where, whereArgs, null, null, null);
		
		while (actionCur.moveToNext()) {
			String notificationActionId = actionCur.getString(0);
			NotificationActionOptionTable.deleteAll(db, 
													String.format("%s = ?", NotificationActionOptionTable.NOTIFICATION_ACTION_ID), 
													new String[] { notificationActionId });
		}
		
		actionCur.close();
		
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
		PROJECTION_MAP.put(NOTIFICATION_ID, NOTIFICATION_ID);
		PROJECTION_MAP.put(ACTION_TYPE, ACTION_TYPE);
		PROJECTION_MAP.put(ACTION_DATA, ACTION_DATA);
		PROJECTION_MAP.put(DISPLAY_TEXT, DISPLAY_TEXT);
		PROJECTION_MAP.put(EXTRA_DATA, EXTRA_DATA);
	}
}
