/*
 * Exposes three linked SQLite tables (notifications, their actions, and each action's options)
 * through a ContentProvider whose URIs nest parent id before child collection, up to three levels
 * deep. A static UriMatcher turns each request URI into one of six codes. Every CRUD method
 * switches on that code, picks the table, builds a parent-id filter from fixed path-segment
 * positions, and hands the SQL to the matching table class. The database is opened lazily through
 * one shared DatabaseHelper. Writes call notifyChange on the ContentResolver, and cursors returned
 * by query are registered on their request URI so they can react to those changes.
 */
package com.pelrira.utsadev.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class NotificationProvider extends ContentProvider {

	public static final String AUTHORITY = "com.pelrira.utsadev.android.provider";
	
	private static final String DATABASE_NAME = "notifications.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, with the old and new values, the
	 * next time an existing database file is opened.
	 */
	private static final int DATABASE_VERSION = 2;
	
	/**
	 * Match codes returned by uriMatcher. The plural ones address a collection; the singular ones
	 * address one row, whose id is the last path segment.
	 */
	private static final int NOTIFICATIONS_URI = 1;
	private static final int NOTIFICATION_URI = 2;		// single notification
	private static final int NOTIFICATION_ACTIONS_URI = 3;
	private static final int NOTIFICATION_ACTION_URI = 4;	// single notification action
	private static final int NOTIFICATION_ACTION_OPTIONS_URI = 5;
	private static final int NOTIFICATION_ACTION_OPTION_URI = 6;	// single notification action option

	/**
	 * Creates the three tables in parent-to-child order on first open, and passes both version
	 * numbers to each table's upgrade step when DATABASE_VERSION grows.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			NotificationTable.createTable(db);
			NotificationActionTable.createTable(db);
			NotificationActionOptionTable.createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d("UwnNotifier", String.format("upgrading db from version %d to version %d", oldVersion, newVersion));
			
			// Each table class receives both versions and decides for itself which changes apply.
			NotificationTable.upgrade(db, oldVersion, newVersion);
			NotificationActionTable.upgrade(db, oldVersion, newVersion);
			NotificationActionOptionTable.upgrade(db, oldVersion, newVersion);
		}
		
	}
	
	/**
	 * Set in onCreate. Every CRUD method asks it for a database, so the file is only opened on
	 * first use.
	 */
	private DatabaseHelper dbHelper;
	
	private static UriMatcher uriMatcher;
	
	static {
		// In a pattern, # matches only a run of digits, so the id segments read later by position
		// are numeric. An unmatched URI falls to each switch's default case and throws
		// IllegalArgumentException.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		
		uriMatcher.addURI(AUTHORITY, "notifications", NOTIFICATIONS_URI);
		uriMatcher.addURI(AUTHORITY, "notifications/#", NOTIFICATION_URI);
		uriMatcher.addURI(AUTHORITY, String.format("%s/#/%s", NotificationTable.TABLE_NAME, NotificationActionTable.TABLE_NAME), 
						  NOTIFICATION_ACTIONS_URI);
		uriMatcher.addURI(AUTHORITY, String.format("%s/#/%s/#", NotificationTable.TABLE_NAME, NotificationActionTable.TABLE_NAME), 
						  NOTIFICATION_ACTION_URI);
		uriMatcher.addURI(AUTHORITY, String.format("%s/#/%s/#/%s", NotificationTable.TABLE_NAME, NotificationActionTable.TABLE_NAME,
				NotificationActionOptionTable.TABLE_NAME), NOTIFICATION_ACTION_OPTIONS_URI);
		uriMatcher.addURI(AUTHORITY, String.format("%s/#/%s/#/%s/#", NotificationTable.TABLE_NAME, NotificationActionTable.TABLE_NAME,
				NotificationActionOptionTable.TABLE_NAME), NOTIFICATION_ACTION_OPTION_URI);
	}
	
	@Override
	public boolean onCreate() {
		// Only builds the helper and does no database work, which keeps provider startup cheap.
		// Returning true reports a successful load.
		dbHelper = new DatabaseHelper(getContext());
		
		return true;
	}
	
	@Override
	public String getType(Uri uri) {
		String type;
		
		// Collection URIs map to CONTENT_TYPE and single-row URIs to CONTENT_ITEM_TYPE, each from
		// the table at the deepest level of the path.
		switch (uriMatcher.match(uri)) {
			case NOTIFICATIONS_URI:
				type = NotificationTable.CONTENT_TYPE;
				break;
				
			case NOTIFICATION_URI:
				type = NotificationTable.CONTENT_ITEM_TYPE;
				break;
				
			case NOTIFICATION_ACTIONS_URI:
				type = NotificationActionTable.CONTENT_TYPE;
				break;
				
			case NOTIFICATION_ACTION_URI:
				type = NotificationActionTable.CONTENT_ITEM_TYPE;
				break;
				
			case NOTIFICATION_ACTION_OPTIONS_URI:
				type = NotificationActionOptionTable.CONTENT_TYPE;
				break;
				
			case NOTIFICATION_ACTION_OPTION_URI:
				type = NotificationActionOptionTable.CONTENT_ITEM_TYPE;
				break;
				
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		long rowId;
		
		switch (uriMatcher.match(uri)) {
			case NOTIFICATIONS_URI:
				rowId = NotificationTable.insert(db, values);
				break;
				
			case NOTIFICATION_ACTIONS_URI:
				// A parent id supplied by the caller wins. Otherwise it is read from the path: for
				// N/7/A, segment 1 is "7", so NOTIFICATION_ID becomes 7. The caller's
				// ContentValues object is modified in place.
				if (!values.containsKey(NotificationActionTable.NOTIFICATION_ID)) {
					values.put(NotificationActionTable.NOTIFICATION_ID, Long.valueOf(uri.getPathSegments().get(1)).longValue());
				}
				
				rowId = NotificationActionTable.insert(db, values);
				break;
				
			case NOTIFICATION_ACTION_OPTIONS_URI:
				// The same rule applies one level down. Segment 3 holds the action id, so
				// N/7/A/12/O gives NOTIFICATION_ACTION_ID 12.
				if (!values.containsKey(NotificationActionOptionTable.NOTIFICATION_ACTION_ID)) {
					values.put(NotificationActionOptionTable.NOTIFICATION_ACTION_ID, Long.valueOf(uri.getPathSegments().get(3)).longValue());
				}
				
				rowId = NotificationActionOptionTable.insert(db, values);
				break;
				
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		
		// A negative id is treated as a failed insert and is raised as SQLException instead of
		// returning a URI.
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + uri);
		}
		
		// The new row's URI is the request URI with the id appended, and change observers are
		// notified for that URI.
		Uri insertedUri = Uri.withAppendedPath(uri, String.format("/%d", rowId));
		getContext().getContentResolver().notifyChange(insertedUri, null);
		
		return insertedUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The builder collects the table, the projection map and a WHERE fragment taken from the
		// path. qb.query then ANDs the caller's selection onto that fragment.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		
		String orderBy;
		
		switch (uriMatcher.match(uri)) {
			case NOTIFICATIONS_URI:
				qb.setTables(NotificationTable.TABLE_NAME);
				// Requested column names are translated through the table's projection map before
				// the SQL is built.
				qb.setProjectionMap(NotificationTable.PROJECTION_MAP);
				
				if (TextUtils.isEmpty(sortOrder)) {
					orderBy = NotificationTable.DEFAULT_SORT_ORDER;
				}
				else {
					orderBy = sortOrder;
				}
				break;
				
			case NOTIFICATION_URI:
				qb.setTables(NotificationTable.TABLE_NAME);
				qb.setProjectionMap(NotificationTable.PROJECTION_MAP);
				// The id comes from segment 1 and is spliced directly into the WHERE clause.
				qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
				
				if (TextUtils.isEmpty(sortOrder)) {
					orderBy = NotificationTable.DEFAULT_SORT_ORDER;
				}
				else {
					orderBy = sortOrder;
				}
				break;
				
			case NOTIFICATION_ACTIONS_URI:
				qb.setTables(NotificationActionTable.TABLE_NAME);
				qb.setProjectionMap(NotificationActionTable.PROJECTION_MAP);
				qb.appendWhere(String.format("%s = %s", NotificationActionTable.NOTIFICATION_ID, uri.getPathSegments().get(1)));
				
				if (TextUtils.isEmpty(sortOrder)) {
					orderBy = NotificationActionTable.DEFAULT_SORT_ORDER;
				}
				else {
					orderBy = sortOrder;
				}
				break;
				
			case NOTIFICATION_ACTION_URI:
				qb.setTables(NotificationActionTable.TABLE_NAME);
				qb.setProjectionMap(NotificationActionTable.PROJECTION_MAP);
				// For a path N/3/A/9 the segments are [N, 3, A, 9], so index 1 gives the
				// notification id and index 3 gives the action id.
				List<String> segments = uri.getPathSegments();
				qb.appendWhere(String.format("%s = %s AND %s = %s", NotificationActionTable.NOTIFICATION_ID, segments.get(1), 
																	NotificationActionTable._ID, segments.get(3)));
				
				if (TextUtils.isEmpty(sortOrder)) {
					orderBy = NotificationActionTable.DEFAULT_SORT_ORDER;
				}
				else {
					orderBy = sortOrder;
				}
				break;
				
			case NOTIFICATION_ACTION_OPTIONS_URI:
				qb.setTables(NotificationActionOptionTable.TABLE_NAME);
				qb.setProjectionMap(NotificationActionOptionTable.PROJECTION_MAP);
				segments = uri.getPathSegments();
				// Options are keyed here by their action id alone, taken from segment 3.
				qb.appendWhere(String.format("%s = %s", NotificationActionOptionTable.NOTIFICATION_ACTION_ID, segments.get(3)));
				
				if (TextUtils.isEmpty(sortOrder)) {
					orderBy = NotificationActionOptionTable.DEFAULT_SORT_ORDER;
				}
				else {
					orderBy = sortOrder;
				}
				break;
				
			case NOTIFICATION_ACTION_OPTION_URI:
				qb.setTables(NotificationActionOptionTable.TABLE_NAME);
				qb.setProjectionMap(NotificationActionOptionTable.PROJECTION_MAP);
				segments = uri.getPathSegments();
				// In N/3/A/9/O/4, segment 3 gives action 9 and segment 5 gives option 4; these are
				// the two values filtered on.
				qb.appendWhere(String.format("%s = %s AND %s = %s", NotificationActionOptionTable.NOTIFICATION_ACTION_ID, segments.get(3),
						                                            NotificationActionOptionTable._ID, segments.get(5)));
				
				if (TextUtils.isEmpty(sortOrder)) {
					orderBy = NotificationActionOptionTable.DEFAULT_SORT_ORDER;
				}
				else {
					orderBy = sortOrder;
				}
				break;
				
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		
		// The database is opened only after the URI has matched, so an unknown URI throws before
		// any database access.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor cur = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
		
		// Registers the cursor for change notifications on the request URI, so a notifyChange from
		// insert, update or delete can trigger a reload.
		cur.setNotificationUri(getContext().getContentResolver(), uri);
		
		return cur;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		int count;
		
		switch (uriMatcher.match(uri)) {
			case NOTIFICATIONS_URI:
				// The collection case adds no path filter; where and whereArgs pass straight
				// through.
				count = NotificationTable.deleteAll(db, where, whereArgs);
				break;
				
			case NOTIFICATION_URI:
				String notificationId = uri.getPathSegments().get(1);
				count = NotificationTable.delete(db, notificationId, where, whereArgs);
				break;
				
			case NOTIFICATION_ACTIONS_URI:
				// concatenateWhere ANDs the parent-id filter from segment 1 with the caller's
				// where, or keeps the filter alone when where is empty. Deletion therefore stays
				// within the named notification.
				count = NotificationActionTable.deleteAll(db, DatabaseUtils.concatenateWhere(String.format("%s = %s", NotificationActionTable.NOTIFICATION_ID, uri.getPathSegments().get(1)), where), whereArgs);
				break;
				
			case NOTIFICATION_ACTION_URI:
				String notificationActionId = uri.getPathSegments().get(3);
				// Only the action id from segment 3 is passed on, together with the caller's where
				// and args.
				count = NotificationActionTable.delete(db, notificationActionId, where, whereArgs);
				break;
				
			case NOTIFICATION_ACTION_OPTIONS_URI:
				// Same pattern as the action collection, but the parent filter uses the action id
				// in segment 3.
				count = NotificationActionOptionTable.deleteAll(db, DatabaseUtils.concatenateWhere(String.format("%s = %s", NotificationActionOptionTable.NOTIFICATION_ACTION_ID, uri.getPathSegments().get(3)), where), whereArgs);
				break;
				
			case NOTIFICATION_ACTION_OPTION_URI:
				String notificationActionOptionId = uri.getPathSegments().get(5);
				count = NotificationActionOptionTable.delete(db, notificationActionOptionId, where, whereArgs);
				break;
				
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		
		// This notification goes out even when count is 0, whereas update notifies only after at
		// least one row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		int count;
		
		switch (uriMatcher.match(uri)) {
			case NOTIFICATIONS_URI:
				count = NotificationTable.updateAll(db, values, where, whereArgs);
				break;
				
			case NOTIFICATION_URI:
				String notificationId = uri.getPathSegments().get(1);
				count = NotificationTable.update(db, notificationId, values, where, whereArgs);
				break;
				
			case NOTIFICATION_ACTIONS_URI:
				// The parent filter from segment 1 is ANDed with the caller's where, so the update
				// touches only actions of that notification.
				count = NotificationActionTable.updateAll(db, values, DatabaseUtils.concatenateWhere(String.format("%s = %s", NotificationActionTable.NOTIFICATION_ID, uri.getPathSegments().get(1)), where), whereArgs);
				break;
				
			case NOTIFICATION_ACTION_URI:
				String notificationActionId = uri.getPathSegments().get(3);
				count = NotificationActionTable.update(db, notificationActionId, values, where, whereArgs);
				break;
				
			case NOTIFICATION_ACTION_OPTIONS_URI:
				count = NotificationActionOptionTable.updateAll(db, values, DatabaseUtils.concatenateWhere(String.format("%s = %s", NotificationActionOptionTable.NOTIFICATION_ACTION_ID, uri.getPathSegments().get(3)), where), whereArgs);
				break;
				
			case NOTIFICATION_ACTION_OPTION_URI:
				String notificationActionOptionId = uri.getPathSegments().get(5);
				// The option id is taken from segment 5, the last segment of the six-part path.
				count = NotificationActionOptionTable.update(db, notificationActionOptionId, values, where, whereArgs);
				break;
				
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		
		// Skipping the notification when nothing changed spares registered cursors a needless
		// reload.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		
		return count;
	}
	
}
