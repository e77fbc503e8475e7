/*
 * Exercises the notifications content provider through the app's ContentResolver. Each test
 * inserts rows with store, reads them back through list and item URIs nested three levels deep
 * (notification, its actions, each action's options), and then checks MIME types, updates,
 * cascading deletes or the upgrade of a version 1 database file. URIs are built with child, and
 * the ids in them assume rows are numbered from 1 in insertion order, across all notifications and
 * across all actions.
 */
package com.pelrira.utsadev.android.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelrira.utsadev.android.AppTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class NotificationProviderTest extends AppTestCase {

	/**
	 * Appends each segment in turn, so child(n, "notification_actions", "1") gives
	 * n/notification_actions/1; with no segments the URI comes back unchanged.
	 */
	private static Uri child(Uri uri, String... segments) {
		for (String segment : segments) {
			uri = Uri.withAppendedPath(uri, segment);
		}
		return uri;
	}

	@Test
	public void insertsQueriesAndTypesUnderEachUri() {
		ContentResolver resolver = this.app.getContentResolver();
		// "older" is stored first, but the list query below expects "newer" (received 2000) first,
		// so the default order puts the larger received value ahead.
		this.store("older", 1000, true);
		// The array gives one action and its one option: type GET_URL, its data, extra data "x",
		// then option name "external" with value "true", which the queries below read back.
		Uri notification = this.store("newer", 2000, false, new String[] {"GET_URL", "https://a.example", "x", "external", "true"});
		Uri actions = child(notification, "notification_actions");
		Uri action = child(actions, "1");
		Uri options = child(action, "notification_action_options");
		Uri option = child(options, "1");

		Cursor all = resolver.query(NOTIFICATIONS, null, null, null, null);
		assertEquals(2, all.getCount());
		all.moveToFirst();
		assertEquals("newer", all.getString(all.getColumnIndex("title")));
		Cursor one = resolver.query(notification, null, null, null, null);
		one.moveToFirst();
		assertEquals("guid-newer", one.getString(one.getColumnIndex("message_guid")));
		Cursor actionCursor = resolver.query(action, null, null, null, null);
		actionCursor.moveToFirst();
		assertEquals("x", actionCursor.getString(actionCursor.getColumnIndex("extra_data")));
		Cursor optionCursor = resolver.query(option, null, null, null, null);
		optionCursor.moveToFirst();
		assertEquals("external", optionCursor.getString(optionCursor.getColumnIndex("name")));
		assertEquals(1, this.count(options));
		// Notification 1 ("older") was stored without actions, so its action list is empty even
		// though action 1 exists under notification 2: lists are filtered by parent id, not only
		// by table.
		assertEquals(0, this.count(child(NOTIFICATIONS, "1", "notification_actions")));

		// Each URI shape maps to its table's directory type for lists and to its item type for
		// single rows.
		assertEquals(NotificationTable.CONTENT_TYPE, resolver.getType(NOTIFICATIONS));
		assertEquals(NotificationTable.CONTENT_ITEM_TYPE, resolver.getType(notification));
		assertEquals(NotificationActionTable.CONTENT_TYPE, resolver.getType(actions));
		assertEquals(NotificationActionTable.CONTENT_ITEM_TYPE, resolver.getType(action));
		assertEquals(NotificationActionOptionTable.CONTENT_TYPE, resolver.getType(options));
		assertEquals(NotificationActionOptionTable.CONTENT_ITEM_TYPE, resolver.getType(option));
		// A non-numeric id after notifications matches no URI pattern, so the provider throws
		// IllegalArgumentException rather than returning an empty cursor.
		try {
			resolver.query(child(NOTIFICATIONS, "x"), null, null, null, null);
			fail();
		} catch (IllegalArgumentException expected) {
			// unknown URI
		}
	}

	@Test
	public void updatesOneOrAll() {
		Uri first = this.store("first", 1, false);
		this.store("second", 2, false);
		ContentValues read = new ContentValues();
		read.put("is_read", 1);

		// An item URI limits the update to that row, so only one of the two rows changes.
		assertEquals(1, this.app.getContentResolver().update(first, read, null, null));
		Cursor cursor = this.app.getContentResolver().query(NOTIFICATIONS, null, "is_read = 1", null, null);
		assertEquals(1, cursor.getCount());
		// On the list URI the selection picks the rows: after the first update only "second" still
		// has is_read 0, so the count is 1.
		assertEquals(1, this.app.getContentResolver().update(NOTIFICATIONS, read, "is_read = 0", null));
	}

	@Test
	public void deleteTakesActionsAndOptionsAlong() {
		// "doomed" gets actions 1 and 2, each with one option; "kept" then gets action 3, which is
		// why its options are looked up under id 3.
		Uri doomed = this.store("doomed", 1, false, new String[] {"POST_URL", "https://a.example", null, "textentry", "Why?"},
				new String[] {"PHONE_CALL", "555", null, "longbutton", "1"});
		Uri kept = this.store("kept", 2, false, new String[] {"PHONE_CALL", "556", null, "longbutton", "1"});

		// Deleting the notification also removes its actions and their options, while the other
		// notification's action and option stay.
		assertEquals(1, this.app.getContentResolver().delete(doomed, null, null));
		assertEquals(0, this.count(child(doomed, "notification_actions")));
		assertEquals(0, this.count(child(doomed, "notification_actions", "1", "notification_action_options")));
		assertEquals(0, this.count(child(doomed, "notification_actions", "2", "notification_action_options")));
		assertEquals(1, this.count(child(kept, "notification_actions", "3", "notification_action_options")));
	}

	@Test
	public void listAddressesKeepToTheirNotificationOrAction() {
		// Each notification gets one action (ids 1 and 2) with one option, so changes made through
		// first's URIs can be checked against second's.
		Uri first = this.store("first", 1, false, new String[] {"PHONE_CALL", "555", null, "longbutton", "1"});
		Uri second = this.store("second", 2, false, new String[] {"PHONE_CALL", "556", null, "longbutton", "1"});
		Uri firstOptions = child(first, "notification_actions", "1", "notification_action_options");
		Uri secondOptions = child(second, "notification_actions", "2", "notification_action_options");
		ContentValues changed = new ContentValues();
		changed.put("display_text", "changed");
		ContentValues changedOption = new ContentValues();
		changedOption.put("value", "0");

		// Updating or deleting through a list URI with no selection touches only the rows under
		// that parent, hence counts of 1 rather than 2.
		assertEquals(1, this.app.getContentResolver().update(child(first, "notification_actions"), changed, null, null));
		assertEquals(1, this.app.getContentResolver().update(firstOptions, changedOption, null, null));
		assertEquals(1, this.app.getContentResolver().query(child(second, "notification_actions"), null, "display_text = '556'", null, null).getCount());
		assertEquals(1, this.app.getContentResolver().query(secondOptions, null, "value = '1'", null, null).getCount());
		assertEquals(1, this.app.getContentResolver().delete(firstOptions, null, null));
		assertEquals(1, this.count(secondOptions));
		assertEquals(1, this.app.getContentResolver().delete(child(first, "notification_actions"), null, null));
		assertEquals(1, this.count(child(second, "notification_actions")));
	}

	@Test
	public void upgradesVersionOneDatabase() {
		// Builds a version 1 file by hand: the notifications table as now, an actions table
		// without extra_data, and no options table, holding one notification with one PHONE_CALL
		// action.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(this.app.getDatabasePath("notifications.db"), null);
		NotificationTable.createTable(old);
		old.execSQL("CREATE TABLE notification_actions (_id INTEGER PRIMARY KEY, notification_id INTEGER,"
				+ " action_type TEXT, action_data TEXT, display_text TEXT);");
		old.execSQL("INSERT INTO notifications (title, received, is_read) VALUES ('kept', 1, 0);");
		old.execSQL("INSERT INTO notification_actions (notification_id, action_type) VALUES (1, 'PHONE_CALL');");
		old.setVersion(1);
		old.close();

		// The first provider access opens and upgrades the file; the old row and its action must
		// survive, and the new action below must be able to keep extra data and an option.
		assertEquals(1, this.count(NOTIFICATIONS));
		Uri notification = child(NOTIFICATIONS, "1");
		// The new action gets id 2 because the upgraded table already holds action 1.
		Uri posted = this.store("new", 2, false, new String[] {"POST_URL", "https://a.example", "extra", "textentry", "Why?"});
		Cursor action = this.app.getContentResolver().query(child(posted, "notification_actions", "2"), null, null, null, null);
		action.moveToFirst();
		assertEquals("extra", action.getString(action.getColumnIndex("extra_data")));
		assertEquals(1, this.count(child(posted, "notification_actions", "2", "notification_action_options")));
		assertEquals(1, this.count(child(notification, "notification_actions")));
	}
}
