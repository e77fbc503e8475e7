/*
 * Tests NotificationList against rows written straight into the provider. The list shows the
 * newest first, and unread rows are bold on the unread backplate color. Clicking a row or using
 * its context menu views or deletes it. The options menu refreshes from the server and deletes all
 * rows after confirmation. contextItem fakes a context menu item whose menu info carries only a
 * row id.
 */
package com.pelrira.utsadev.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrira.utsadev.R;
import com.pelrira.utsadev.android.AppTestCase;
import com.pelrira.utsadev.android.ui.MainOptionMenu;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationListTest extends AppTestCase {

	private NotificationList open() {
		NotificationList list = Robolectric.buildActivity(NotificationList.class).setup().get();
		idle();
		return list;
	}

	/**
	 * The menu info has a null view and position 0. Only the id is filled in, so the handler under
	 * test is expected to use the id.
	 */
	private static RoboMenuItem contextItem(int id, final long notificationId) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, notificationId);
			}
		};
	}

	@Test
	public void listsNewestFirstUnreadInBold() {
		// received values of 1000 and 2000, so "newer" must come first.
		this.store("older", 1000, true);
		this.store("newer", 2000, false);
		ListView listView = this.open().getListView();
		// getView with a null convertView builds a fresh row view for each position.
		View first = listView.getAdapter().getView(0, null, listView);
		View second = listView.getAdapter().getView(1, null, listView);

		TextView subject = (TextView) first.findViewById(R.id.subject);
		assertEquals("newer", subject.getText().toString());
		// The unread row is bold with the unread backplate color. The read row below uses the
		// default typeface.
		assertEquals(Typeface.DEFAULT_BOLD, subject.getTypeface());
		assertEquals(this.app.getResources().getColor(R.color.NotificationListBackplateUnreadColor),
				((ColorDrawable) first.getBackground()).getColor());
		// The summary shows the body.
		assertEquals("newer body", ((TextView) first.findViewById(R.id.summary)).getText().toString());
		assertEquals("older", ((TextView) second.findViewById(R.id.subject)).getText().toString());
		assertEquals(Typeface.DEFAULT, ((TextView) second.findViewById(R.id.subject)).getTypeface());
	}

	@Test
	public void clickAndContextMenuOpenOrDelete() {
		Uri older = this.store("older", 1000, true, new String[] {"PHONE_CALL", "555", null});
		Uri newer = this.store("newer", 2000, false);
		NotificationList list = this.open();

		// Clicking position 0 opens the newest row.
		shadowOf(list.getListView()).performItemClick(0);
		assertEquals(newer, shadowOf(list).getNextStartedActivity().getData());
		// Here Menu.FIRST + 1 opens the row and Menu.FIRST deletes it. Id 1 is "older", the row
		// stored first.
		list.onContextItemSelected(contextItem(Menu.FIRST + 1, 1));
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(NotificationDetail.class.getName(), view.getComponent().getClassName());
		assertEquals(older, view.getData());

		// Deleting removes the row and its actions, and idle lets the list requery to one entry.
		list.onContextItemSelected(contextItem(Menu.FIRST, 1));
		idle();
		assertEquals(1, list.getListView().getAdapter().getCount());
		assertEquals(0, this.count(Uri.withAppendedPath(older, "notification_actions")));
	}

	@Test
	public void optionsMenuRefreshesAndDeletesAll() throws Exception {
		this.start(null);
		// The sent message waits on the server until the refresh fetches it.
		this.send("Fresh", new JSONArray());
		NotificationList list = this.open();
		RoboMenu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		list.onPrepareOptionsMenu(menu);
		// The menu built and prepared for the list has four entries, including settings and about.
		assertEquals(4, menu.size());
		assertEquals(list.getString(R.string.options_settings_title), menu.findItem(MainOptionMenu.ENTRY_SETTINGS).getTitle());
		assertEquals(list.getString(R.string.options_about_title), menu.findItem(MainOptionMenu.ENTRY_ABOUT).getTitle());

		assertTrue(list.onOptionsItemSelected(menu.findItem(MainOptionMenu.ENTRY_NOTIFICATIONS_REFRESH)));
		idle();
		assertEquals(1, list.getListView().getAdapter().getCount());

		list.onOptionsItemSelected(menu.findItem(MainOptionMenu.ENTRY_NOTIFICATIONS_DELETE_ALL));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.delete_all_dialog_message), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, list.getListView().getAdapter().getCount());
	}
}
