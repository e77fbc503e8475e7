/*
 * Tests the POST_URL action. A local HttpServer on a free port records each form body posted to
 * it, URL-decoded, and replies with the JSON held in answer. click stores a notification with one
 * POST_URL action aimed at that server, opens NotificationDetail on it and clicks its only button.
 * The tests then check which form arrived and how the app handles the reply: showing a dialog
 * message, opening a page, dialing, prompting for text before posting, and adding location fields
 * from a simulated fix.
 */
package com.pelrira.utsadev.android;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelrira.utsadev.R;
import com.pelrira.utsadev.android.activity.ActionWebView;
import com.pelrira.utsadev.android.activity.NotificationDetail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostUrlActionHandlerTest extends AppTestCase {

	/** The page that a POST_URL action posts to: records each form and answers this.answer. */
	private HttpServer target;
	/**
	 * Forms are kept in the order they arrive and are never cleared within a test, so later posts
	 * are read at higher indexes.
	 */
	private final List<String> posted = new ArrayList<String>();
	/**
	 * The reply for the next post. Tests change it between clicks. A success status with no other
	 * field gets the app's stock success message.
	 */
	private String answer = "{\"status\": \"success\"}";
	private NotificationDetail detail;

	@Before
	public void startTarget() throws IOException {
		// Port 0 lets the system choose a free port, which click reads back. A backlog of 0 means
		// the system default.
		this.target = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		this.target.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// The body is decoded before it is stored, so a body sent as extradata=vote%3D1 is
				// recorded as extradata=vote=1.
				String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				PostUrlActionHandlerTest.this.posted.add(URLDecoder.decode(form, StandardCharsets.UTF_8));
				byte[] out = PostUrlActionHandlerTest.this.answer.getBytes(StandardCharsets.UTF_8);
				// The exact content length is declared before the body is written.
				exchange.sendResponseHeaders(200, out.length);
				exchange.getResponseBody().write(out);
				exchange.close();
			}
		});
		this.target.start();
	}

	@After
	public void stopTarget() {
		// A delay of 0 stops the server at once.
		this.target.stop(0);
	}

	/** Opens a notification with one POST_URL action with these options, and clicks its button. */
	private void click(String... options) {
		// Lays the action out as {type, url, extra data, options...}, the form that store expects.
		String[] action = new String[3 + options.length];
		action[0] = "POST_URL";
		// The context is registered at "/", so the /vote path reaches the same handler.
		action[1] = "http://localhost:" + this.target.getAddress().getPort() + "/vote";
		action[2] = "vote=1";
		System.arraycopy(options, 0, action, 3, options.length);
		this.detail = Robolectric.buildActivity(NotificationDetail.class,
				new Intent().setData(this.store("Poll", 1, true, action))).setup().get();
		((ViewGroup) this.detail.findViewById(R.id.buttonPanel)).getChildAt(0).performClick();
		// idle lets the reply's callbacks run and any dialog appear before the test makes its
		// assertions.
		idle();
	}

	private String dialogMessage() {
		// Reads the latest alert dialog, so each call sees the dialog from the most recent click.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void postsAndActsOnTheAnswer() {
		this.click();
		assertEquals("extradata=vote=1", this.posted.get(0));
		assertEquals(this.app.getString(R.string.post_url_success_dialog_message), this.dialogMessage());

		// A message field in the reply replaces the stock success text.
		this.answer = "{\"status\": \"success\", \"message\": \"Thanks\"}";
		this.click();
		assertEquals("Thanks", this.dialogMessage());

		// A displayUrl in the reply opens ActionWebView with that URL as action_data.
		this.answer = "{\"status\": \"success\", \"displayUrl\": \"https://a.example/result\"}";
		this.click();
		Intent page = shadowOf(this.detail).getNextStartedActivity();
		assertEquals(ActionWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("https://a.example/result", page.getStringExtra("action_data"));

		// A phoneCall value is started as a tel: URI, so "555-1234" becomes "tel:555-1234".
		this.answer = "{\"status\": \"success\", \"phoneCall\": \"555-1234\"}";
		this.click();
		assertEquals("tel:555-1234", shadowOf(this.detail).getNextStartedActivity().getDataString());

		// With checkActivities on, starting an intent that no activity resolves throws. The same
		// phoneCall reply then leads to the failure message.
		shadowOf(this.app).checkActivities(true);
		this.click();
		assertEquals(this.app.getString(R.string.post_url_failure_dialog_message), this.dialogMessage());
	}

	@Test
	public void asksForTextFirst() {
		// The textentry option makes the app ask for text before posting. The dialog title is the
		// option's value, "Why?".
		this.click("textentry", "Why?");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Why?", shadowOf(dialog).getTitle());
		// Cancelling the prompt posts nothing.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(this.posted.isEmpty());

		this.click("textentry", "Why?");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.post_text)).setText("Because");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The entered text is added as textentry=<text> after the extra data. The cancel added
		// nothing, so this post is at index 0.
		assertEquals("extradata=vote=1&textentry=Because", this.posted.get(0));

		this.click("textentry", "Why?");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.post_text)).setText("Weil – 5 €");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Non-ASCII text comes through intact once decoded as UTF-8. This is the second post, so
		// it is at index 1.
		assertEquals("extradata=vote=1&textentry=Weil – 5 €", this.posted.get(1));
	}

	@Test
	public void includesTheLocation() {
		// Both location permissions are granted and only GPS is enabled, so only the GPS provider
		// can supply a fix.
		shadowOf(this.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ShadowLocationManager locations = shadowOf((LocationManager) this.app.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(1.5);
		fix.setLongitude(2.5);
		fix.setAccuracy(5);

		// With includelocation set to high accuracy and a 5 second timeout, the app shows a
		// progress dialog and holds the post until a fix arrives.
		this.click("includelocation", "{\"accuracy\": \"high\", \"timeout\": 5}");
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertTrue(this.posted.isEmpty());
		// A fix with accuracy 5 ends the wait. The post carries locationStatus=success and the
		// coordinates.
		locations.simulateLocation(fix);
		idle();
		assertFalse(progress.isShowing());
		assertEquals("extradata=vote=1&locationStatus=success&latitude=1.5&longitude=2.5&accuracy=5.0", this.posted.get(0));

		this.click("includelocation", "{\"accuracy\": \"high\", \"timeout\": 5}");
		// A fix with accuracy 50 does not end the wait, so the post count stays at 1. After 5
		// seconds the timeout posts that fix with locationStatus=timeout.
		fix.setAccuracy(50);
		locations.simulateLocation(fix);
		idle();
		assertEquals(1, this.posted.size());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("extradata=vote=1&locationStatus=timeout&latitude=1.5&longitude=2.5&accuracy=50.0", this.posted.get(1));

		// With both providers disabled and the option set to "true", the post carries
		// locationStatus=denied and no coordinates.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		this.click("includelocation", "true");
		assertEquals("extradata=vote=1&locationStatus=denied", this.posted.get(2));
	}
}
