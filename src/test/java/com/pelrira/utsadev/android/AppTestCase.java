/*
 * Base class for the app's Robolectric tests. Before each test it makes AsyncTasks run inline,
 * fetches the application, and starts a KinitaServer whose settings for YOUR_APPLICATION_ID hold
 * the home URL. After each test it stops that server. Subclasses put keys into settings before
 * starting the app to choose the server settings under test. The helpers start MainActivity, send
 * a message through the server's device API using the credentials the app stored, write
 * notification rows straight into the content provider, and read back the status bar and provider
 * row counts.
 */
package com.pelrira.utsadev.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.pelrira.utsadev.android.activity.MainActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import kinita.KinitaServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the Kinita server stand-in, with the app's AsyncTasks run in line.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Content URI of the notifications table. Row URIs, action URIs and option URIs are all built
	 * by appending to it.
	 */
	protected static final Uri NOTIFICATIONS = Uri.parse("content://com.pelrira.utsadev.android.provider/notifications");
	/**
	 * The home URL the server hands out. MainActivity tests expect it to be loaded with a
	 * kinitaVersion parameter added.
	 */
	protected static final String HOME = "https://www.notify-host.example/home";

	protected UwnNotifierApplication app;
	protected JSONObject settings;
	protected KinitaServer server;

	@Before
	public void startServer() throws Exception {
		// The inline executor runs each task's background work on the calling thread. Tests still
		// call idle() so that callbacks posted to the main looper run.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		// The cast relies on Robolectric creating the application class that the manifest names.
		this.app = (UwnNotifierApplication) RuntimeEnvironment.getApplication();
		this.settings = new JSONObject().put("homeUrl", HOME);
		this.server = new KinitaServer(new JSONObject().put("YOUR_APPLICATION_ID", this.settings));
	}

	@After
	public void stopServer() {
		this.server.stop();
	}

	protected SharedPreferences prefs() {
		// These are the preferences where, as the tests check, the app keeps device_id, password
		// and the settings it fetched.
		return PreferenceManager.getDefaultSharedPreferences(this.app);
	}

	protected static void idle() {
		// Runs every task on the main looper that is due now. Delayed tasks stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts MainActivity as the launcher does; on the first start it registers the device. */
	protected MainActivity start(Intent intent) {
		// setup takes the activity through create, start and resume. idle then runs the work
		// posted during those steps, such as the callbacks of registration.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** Sends a message to this device through the server, as the sending side does. */
	protected String send(String subject, JSONArray actions) throws Exception {
		// start must have run first. Without it, device_id and password are null, so the URL holds
		// "null" and the credentials are "null:null".
		String guid = this.prefs().getString("device_id", null);
		String credentials = guid + ":" + this.prefs().getString("password", null);
		HttpURLConnection connection = (HttpURLConnection) new URL(
				"https://api.notify-host.example/api-server/api/device/" + guid + "/message").openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		// Basic authentication: the value is the Base64 of the UTF-8 bytes of "guid:password".
		connection.setRequestProperty("Authorization",
				"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		OutputStream out = connection.getOutputStream();
		// The content is the subject plus " body", so subject "Sale" gives content "Sale body".
		// NotificationDetailTest reads that back as the body.
		out.write(new JSONObject().put("subject", subject).put("content", subject + " body").put("actions", actions)
				.toString().getBytes(StandardCharsets.UTF_8));
		out.close();
		// Reads the whole JSON reply and returns its messageId. For a status of 400 or more,
		// getInputStream throws, which fails the test.
		return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
				.getString("messageId");
	}

	/** Stores a notification as the app does, with actions of type, data, extra data and options. */
	protected Uri store(String title, long received, boolean read, String[]... actions) {
		// Each action array holds {action_type, action_data, extra_data, then option name/value
		// pairs}. action_data is also stored as display_text, so a button's label equals its data.
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("body", title + " body");
		values.put("message_guid", "guid-" + title);
		values.put("received", received);
		values.put("is_read", read);
		// Builds the returned URI from NOTIFICATIONS plus the new row id, so that actions nest
		// under .../notifications/<id>.
		Uri notification = ContentUris.withAppendedId(NOTIFICATIONS,
				ContentUris.parseId(this.app.getContentResolver().insert(NOTIFICATIONS, values)));
		for (String[] action : actions) {
			values = new ContentValues();
			values.put("action_type", action[0]);
			values.put("action_data", action[1]);
			values.put("display_text", action[1]);
			values.put("extra_data", action[2]);
			Uri actionUri = this.app.getContentResolver().insert(Uri.withAppendedPath(notification, "notification_actions"), values);
			// Options start at index 3 and come in pairs. A trailing name with no value is dropped
			// by the i + 1 < length test. For example, {"PHONE_CALL","B",null,"longButton","true"}
			// inserts the single option longButton=true.
			for (int i = 3; i + 1 < action.length; i += 2) {
				values = new ContentValues();
				values.put("name", action[i]);
				values.put("value", action[i + 1]);
				this.app.getContentResolver().insert(Uri.withAppendedPath(actionUri, "notification_action_options"), values);
			}
		}
		return notification;
	}

	/** The notifications posted to the status bar. */
	protected List<Notification> statusBar() {
		// Robolectric's shadow lists every notification posted through NotificationManager.
		return shadowOf((NotificationManager) this.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	protected int count(Uri uri) {
		// A query with no projection or selection counts every row under uri. The cursor is closed
		// before the count is returned.
		Cursor cursor = this.app.getContentResolver().query(uri, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
}
