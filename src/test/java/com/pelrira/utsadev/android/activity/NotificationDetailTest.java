/*
 * Tests NotificationDetail. A message is sent through the server and fetched by
 * GetUnreadMessagesTask, and the detail screen shows its subject, its local date and time, and its
 * body. Opening the message marks it read both in the provider and on the server. Further tests
 * check that action buttons are laid out in rows and that clicking them opens ActionWebView, an
 * external view intent or the dialer. open builds the activity for a notification URI and idles.
 */
package com.pelrira.utsadev.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrira.utsadev.R;
import com.pelrira.utsadev.android.AppTestCase;
import com.pelrira.utsadev.android.webservice.task.GetUnreadMessagesTask;

import java.util.Date;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationDetailTest extends AppTestCase {

	private NotificationDetail open(Uri notification) {
		// The intent names NotificationDetail explicitly and carries the row URI as its data.
		NotificationDetail detail = Robolectric.buildActivity(NotificationDetail.class,
				new Intent(this.app, NotificationDetail.class).setData(notification)).setup().get();
		idle();
		return detail;
	}

	private static String text(NotificationDetail detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void showsMessageAndMarksItRead() throws Exception {
		this.start(null);
		// start runs first so that the device credentials send needs are stored.
		String messageId = this.send("Sale", new JSONArray());
		// The fetch runs inline, and idle lets the fetched message be stored as a row.
		new GetUnreadMessagesTask(this.app).execute();
		idle();
		Cursor stored = this.app.getContentResolver().query(NOTIFICATIONS, null, null, null, null);
		stored.moveToFirst();
		// received is stored as epoch milliseconds.
		Date received = new Date(stored.getLong(stored.getColumnIndex("received")));
		NotificationDetail detail = this.open(Uri.withAppendedPath(NOTIFICATIONS, stored.getString(stored.getColumnIndex("_id"))));

		assertEquals("Sale", text(detail, R.id.subject));
		// The expected text is the locale date format, a space, then the time format, both taken
		// from the activity.
		assertEquals(DateFormat.getDateFormat(detail).format(received) + " " + DateFormat.getTimeFormat(detail).format(received),
				text(detail, R.id.received));
		assertEquals("Sale body", text(detail, R.id.body));
		// Opening the message marks it read: exactly one row then has is_read = 1.
		assertEquals(1, this.app.getContentResolver().query(NOTIFICATIONS, null, "is_read = 1", null, null).getCount());
		// The server's record of the message becomes READ and carries the id that send returned.
		assertEquals("READ", this.server.messages.get(0).getString("status"));
		assertEquals(messageId, this.server.messages.get(0).getString("messageId"));
	}

	@Test
	public void laysOutButtonsTwoToARow() {
		// With one action, the panel holds the button directly. Its label is the action data "1".
		ViewGroup single = (ViewGroup) this.open(this.store("one", 1, true, new String[] {"PHONE_CALL", "1", null}))
				.findViewById(R.id.buttonPanel);
		assertEquals(1, single.getChildCount());
		assertEquals("1", ((Button) single.getChildAt(0)).getText().toString());

		// Five actions, where B has longButton=true. A cannot pair with the long B, so each takes
		// its own slot. C and D share a row, and the odd E stands alone, which gives 4 children.
		ViewGroup panel = (ViewGroup) this.open(this.store("five", 2, true, new String[] {"PHONE_CALL", "A", null},
				new String[] {"PHONE_CALL", "B", null, "longButton", "true"}, new String[] {"PHONE_CALL", "C", null},
				new String[] {"PHONE_CALL", "D", null}, new String[] {"PHONE_CALL", "E", null})).findViewById(R.id.buttonPanel);
		assertEquals(4, panel.getChildCount());
		assertEquals("A", ((Button) panel.getChildAt(0)).getText().toString());
		assertEquals("B", ((Button) panel.getChildAt(1)).getText().toString());
		LinearLayout row = (LinearLayout) panel.getChildAt(2);
		assertEquals("C", ((Button) row.getChildAt(0)).getText().toString());
		assertEquals("D", ((Button) row.getChildAt(1)).getText().toString());
		assertEquals("E", ((Button) panel.getChildAt(3)).getText().toString());
	}

	@Test
	public void buttonsOpenPageBrowserAndDialer() {
		// The two GET_URL buttons share a row at index 0, and the phone button stands alone at
		// index 1. external=true sends the second link out of the app.
		NotificationDetail detail = this.open(this.store("links", 1, true, new String[] {"GET_URL", "https://a.example/in", null},
				new String[] {"GET_URL", "https://a.example/out", null, "external", "true"},
				new String[] {"PHONE_CALL", "555-1234", null}));
		ViewGroup panel = (ViewGroup) detail.findViewById(R.id.buttonPanel);
		ViewGroup row = (ViewGroup) panel.getChildAt(0);

		row.getChildAt(0).performClick();
		Intent page = shadowOf(detail).getNextStartedActivity();
		assertEquals(ActionWebView.class.getName(), page.getComponent().getClassName());
		// ActionWebView takes its title from display_text and loads action_data. store sets both
		// to the URL.
		ActionWebView webView = Robolectric.buildActivity(ActionWebView.class, page).setup().get();
		assertEquals("https://a.example/in", webView.getTitle());
		assertEquals("https://a.example/in", shadowOf((WebView) webView.findViewById(R.id.embeddedWebView)).getLastLoadedUrl());

		row.getChildAt(1).performClick();
		Intent browser = shadowOf(detail).getNextStartedActivity();
		// The external option gives an ACTION_VIEW intent on the URL instead of ActionWebView.
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://a.example/out", browser.getDataString());

		panel.getChildAt(1).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// PHONE_CALL starts ACTION_DIAL on a tel: URI built from the action data.
		assertEquals("tel:555-1234", dial.getDataString());
		// Each of the three clicks started exactly one activity, so none is left.
		assertTrue(shadowOf(detail).getNextStartedActivity() == null);
	}
}
