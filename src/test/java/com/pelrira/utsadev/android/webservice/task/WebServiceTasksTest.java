/*
 * Runs the web service tasks against the test server. The tests cover fetching unread messages
 * into the provider with their actions, options and a status-bar notification, marking a message
 * read, refreshing the device's push id, and reading replies that have no body. Other checks show
 * that nothing changes when authentication fails or the server is gone. The server's messages list
 * records each message's status, and message looks it up by id.
 */
package com.pelrira.utsadev.android.webservice.task;

import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.pelrira.utsadev.android.AppTestCase;
import com.pelrira.utsadev.android.activity.NotificationDetail;
import com.pelrira.utsadev.android.utility.PushNotificationUtils;
import com.pelrira.utsadev.android.webservice.UwnJsonResponse;
import com.pelrira.utsadev.android.webservice.WSUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WebServiceTasksTest extends AppTestCase {

	/**
	 * Searches every message the server holds; gives null when no id matches, so a caller's
	 * getString then throws NullPointerException instead of passing.
	 */
	private JSONObject message(String messageId) throws Exception {
		for (JSONObject message : this.server.messages) {
			if (message.getString("messageId").equals(messageId)) {
				return message;
			}
		}
		return null;
	}

	@Test
	public void fetchStoresMessageWithActionsOnceAndNotifies() throws Exception {
		this.start(null);
		// The three server action types map to stored ones: POST_RESPONSE to POST_URL,
		// DISPLAY_CONTENT to GET_URL and PHONE to PHONE_CALL; the uri or phoneNumber option
		// becomes action_data and extraData becomes extra_data, null where it is absent.
		JSONArray actions = new JSONArray()
				.put(new JSONObject().put("displayText", "Answer").put("type", "POST_RESPONSE").put("extraData", "id=7")
						.put("options", new JSONObject().put("uri", "https://a.example/post").put("textEntry", "Why?")))
				.put(new JSONObject().put("displayText", "Read").put("type", "DISPLAY_CONTENT")
						.put("options", new JSONObject().put("uri", "https://a.example/page")))
				.put(new JSONObject().put("displayText", "Call").put("type", "PHONE")
						.put("options", new JSONObject().put("phoneNumber", "555-1234")));
		String messageId = this.send("Sale", actions);

		new GetUnreadMessagesTask(this.app).execute();
		idle();
		Cursor notification = this.app.getContentResolver().query(NOTIFICATIONS, null, null, null, null);
		assertEquals(1, notification.getCount());
		notification.moveToFirst();
		assertEquals(messageId, notification.getString(notification.getColumnIndex("message_guid")));
		assertEquals("Sale body", notification.getString(notification.getColumnIndex("body")));
		assertEquals(0, notification.getInt(notification.getColumnIndex("is_read")));
		Uri notificationUri = Uri.withAppendedPath(NOTIFICATIONS, notification.getString(notification.getColumnIndex("_id")));
		Cursor stored = this.app.getContentResolver().query(Uri.withAppendedPath(notificationUri, "notification_actions"), null, null, null, null);
		String[][] expected = {{"POST_URL", "https://a.example/post", "id=7"}, {"GET_URL", "https://a.example/page", null},
				{"PHONE_CALL", "555-1234", null}};
		for (String[] action : expected) {
			stored.moveToNext();
			assertEquals(action[0], stored.getString(stored.getColumnIndex("action_type")));
			assertEquals(action[1], stored.getString(stored.getColumnIndex("action_data")));
			assertEquals(action[2], stored.getString(stored.getColumnIndex("extra_data")));
		}
		// The first action's textEntry option is stored as a name and value row under action 1.
		Cursor options = this.app.getContentResolver().query(Uri.withAppendedPath(Uri.withAppendedPath(notificationUri,
				"notification_actions/1"), "notification_action_options"), null, "name = 'textEntry'", null, null);
		options.moveToFirst();
		assertEquals("Why?", options.getString(options.getColumnIndex("value")));

		Notification shown = this.statusBar().get(0);
		assertEquals("Sale", shown.tickerText);
		// The notification opens NotificationDetail on the stored row's item URI.
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(NotificationDetail.class.getName(), opens.getComponent().getClassName());
		assertEquals(notificationUri, opens.getData());

		// The second fetch stores nothing new: the first listing left the message DELIVERED on the
		// server, so it is no longer listed as sent.
		new GetUnreadMessagesTask(this.app).execute();
		idle();
		assertEquals(1, this.count(NOTIFICATIONS));
		assertEquals("DELIVERED", this.message(messageId).getString("status"));
	}

	@Test
	public void markReadAndRefreshDeviceReachServer() throws Exception {
		this.start(null);
		String messageId = this.send("Hello", new JSONArray());
		// The server records the READ status under the message id.
		new MarkMessageReadTask(this.app).execute(messageId);
		assertEquals("READ", this.message(messageId).getString("status"));

		PushNotificationUtils.setRegistrationId(this.app, "reg-1");
		new RefreshDeviceTask(this.app).execute(true);
		JSONObject device = this.server.devices.get(this.prefs().getString("device_id", null));
		assertEquals("reg-1", device.getString("pushNotificationId"));
		assertEquals(true, device.getBoolean("enabled"));

		// device is the server's own record, updated in place, so it shows this refresh without a
		// new lookup; the non-ASCII id must come back unchanged, which holds only if the request
		// body arrives in the UTF-8 the server decodes.
		PushNotificationUtils.setRegistrationId(this.app, "reg-é€");
		new RefreshDeviceTask(this.app).execute(true);
		assertEquals("reg-é€", device.getString("pushNotificationId"));
	}

	@Test
	public void replyWithoutBodyGivesItsStatusAndNoJson() throws Exception {
		// A plain HTTP server on a free local port that answers every request with 204 and no body
		// (length -1).
		HttpServer noContent = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		noContent.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(204, -1);
				exchange.close();
			}
		});
		noContent.start();
		String url = "http://api.notify-host.example:" + noContent.getAddress().getPort() + "/api-server/api/device/1";
		try {
			// DELETE and UPDATE replies with no body both give their status with null JSON instead
			// of a parse error.
			UwnJsonResponse deleted = WSUtils.performRestRequest(url, WSUtils.RestActionType.DELETE, null);
			assertEquals(204, deleted.getStatusCode());
			assertNull(deleted.getJson());
			UwnJsonResponse updated = WSUtils.performRestRequest(url, WSUtils.RestActionType.UPDATE, null, new JSONObject());
			assertEquals(204, updated.getStatusCode());
			assertNull(updated.getJson());
		} finally {
			noContent.stop(0);
		}
	}

	@Test
	public void wrongPasswordOrUnreachableServerChangesNothing() throws Exception {
		this.start(null);
		String messageId = this.send("Hello", new JSONArray());
		// With a wrong password every call gets 401, so no row is stored, the homeUrl preference
		// keeps its value despite the changed setting, and the message stays SENT.
		this.prefs().edit().putString("password", "wrong").commit();
		this.settings.put("homeUrl", "https://changed.example/");

		new GetUnreadMessagesTask(this.app).execute();
		this.app.getWebService().getApplicationSettings();
		new MarkMessageReadTask(this.app).execute(messageId);
		idle();
		assertEquals(0, this.count(NOTIFICATIONS));
		assertEquals(HOME, this.prefs().getString("homeUrl", null));
		assertEquals("SENT", this.message(messageId).getString("status"));

		// Once the server has stopped, the fetch cannot connect, and still no row or notification
		// appears.
		this.server.stop();
		new GetUnreadMessagesTask(this.app).execute();
		idle();
		assertEquals(0, this.count(NOTIFICATIONS));
		assertEquals(0, this.statusBar().size());
	}
}
