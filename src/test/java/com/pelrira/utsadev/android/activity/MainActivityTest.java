/*
 * Tests how MainActivity starts against a KinitaServer. The first start registers a device and
 * stores its credentials and the server settings. Later starts keep the same device but pick up
 * changed settings. The home page is loaded with kinitaVersion appended. Further cases cover
 * reloading on resume, URI and url extras, the error dialog when the server is down, the menu
 * entries, deleting all notifications, and push registration when the server enables messaging.
 */
package com.pelrira.utsadev.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelrira.utsadev.R;
import com.pelrira.utsadev.android.AppTestCase;
import com.pelrira.utsadev.android.service.KinitaMessengerService;
import com.pelrira.utsadev.android.ui.MainOptionMenu;
import com.pelrira.utsadev.android.utility.HomeHelper;
import com.pelrira.utsadev.android.utility.PushNotificationUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

	/**
	 * Returns the last URL loaded into the WebView that forms the content view, or null when
	 * nothing was loaded.
	 */
	private static String loadedUrl(MainActivity activity) {
		WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf(webView).getLastLoadedUrl();
	}

	@Test
	public void firstStartRegistersAndLoadsHome() throws Exception {
		// A setting put on the server before the start comes back in the preferences as the string
		// "true".
		this.settings.put("tablessUi", "true");
		MainActivity activity = this.start(null);

		String guid = this.prefs().getString("device_id", null);
		assertNotNull(guid);
		// The server's record of the device must hold the same password the app stored, and the
		// device starts out disabled.
		JSONObject device = this.server.devices.get(guid);
		assertEquals(device.getString("password"), this.prefs().getString("password", null));
		assertEquals(false, device.getBoolean("enabled"));
		assertEquals("true", this.prefs().getString("tablessUi", null));
		// The home URL has no query, so kinitaVersion is added after "?".
		assertEquals(HOME + "?kinitaVersion=4.0", loadedUrl(activity));
	}

	@Test
	public void laterStartTakesChangedSettings() throws Exception {
		this.start(null);
		String guid = this.prefs().getString("device_id", null);
		// The home URL is changed on the server after the first start. The second start must fetch
		// it.
		this.settings.put("homeUrl", "https://www.notify-host.example/new?a=1");

		MainActivity activity = this.start(null);
		assertEquals(guid, this.prefs().getString("device_id", null));
		assertEquals(1, this.server.devices.size());
		// The new URL already has a query, so kinitaVersion is added after "&". The single device
		// shows that no second registration took place.
		assertEquals("https://www.notify-host.example/new?a=1&kinitaVersion=4.0", loadedUrl(activity));
	}

	@Test
	public void resumeReloadsHomeOnlyWhenItNeedsRefresh() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		// The preference changes but the refresh flag is not set, so resume keeps the page already
		// loaded.
		this.prefs().edit().putString("homeUrl", "https://www.notify-host.example/next").commit();
		controller.pause().resume();
		assertEquals(HOME + "?kinitaVersion=4.0", loadedUrl(controller.get()));

		// With the flag set, resume loads the home URL from the preferences and then clears the
		// flag.
		HomeHelper.setHomeNeedsRefresh(this.app, true);
		controller.pause().resume();
		assertEquals("https://www.notify-host.example/next?kinitaVersion=4.0", loadedUrl(controller.get()));
		assertFalse(HomeHelper.doesHomeNeedRefresh(this.app));
	}

	@Test
	public void uriMessageLoadsItsUri() {
		this.start(null);
		Intent intent = new Intent(this.app, MainActivity.class);
		intent.setData(Uri.parse("https://other.example/offer"));
		// With EXTRA_URI_NOTIFICATION set, the data URI is loaded as it is, without kinitaVersion.
		intent.putExtra(KinitaMessengerService.EXTRA_URI_NOTIFICATION, true);
		assertEquals("https://other.example/offer", loadedUrl(this.start(intent)));
	}

	@Test
	public void unreachableServerShowsErrorDialog() {
		// With the server stopped, registration fails. No device_id is stored, nothing is loaded,
		// and the error dialog shows.
		this.server.stop();
		MainActivity activity = this.start(null);
		assertNull(this.prefs().getString("device_id", null));
		assertNull(loadedUrl(activity));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.homeview_error_dialog_message), shadowOf(dialog).getMessage());
	}

	@Test
	public void urlExtraOnlyLoadedOnHomeHost() {
		this.start(null);
		Intent intent = new Intent(this.app, MainActivity.class);
		intent.putExtra("url", "https://www.notify-host.example/page");
		// A url extra on the home host is loaded as given. The one on another host below falls
		// back to the home page.
		assertEquals("https://www.notify-host.example/page", loadedUrl(this.start(intent)));

		intent.putExtra("url", "https://evil.example/page");
		assertEquals(HOME + "?kinitaVersion=4.0", loadedUrl(this.start(intent)));
	}

	@Test
	public void menuLeadsToMessagesSettingsAndAbout() {
		MainActivity activity = this.start(null);
		// clickMenuItem returns true when the item is handled. Messages opens NotificationList and
		// settings opens Settings.
		assertTrue(shadowOf(activity).clickMenuItem(MainOptionMenu.ENTRY_MESSAGES));
		assertEquals(NotificationList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadowOf(activity).clickMenuItem(MainOptionMenu.ENTRY_SETTINGS));
		assertEquals(Settings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.onOptionsItemSelected(new RoboMenuItem(MainOptionMenu.ENTRY_ABOUT));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.about_dialog_title), shadowOf(dialog).getTitle());
	}

	@Test
	public void deleteAllEmptiesProvider() {
		// The first row gets an action and the second none. The check at the end assumes the first
		// row has id 1.
		this.store("one", 1, false, new String[] {"PHONE_CALL", "555", null});
		this.store("two", 2, true);
		MainActivity activity = this.start(null);

		activity.onOptionsItemSelected(new RoboMenuItem(MainOptionMenu.ENTRY_NOTIFICATIONS_DELETE_ALL));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button keeps both rows.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(2, this.count(NOTIFICATIONS));

		activity.onOptionsItemSelected(new RoboMenuItem(MainOptionMenu.ENTRY_NOTIFICATIONS_DELETE_ALL));
		// The positive button deletes everything. idle lets the deletion finish, and then the
		// actions under row 1 are gone as well.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, this.count(NOTIFICATIONS));
		assertEquals(0, this.count(Uri.withAppendedPath(Uri.withAppendedPath(NOTIFICATIONS, "1"), "notification_actions")));
	}

	@Test
	public void messagingEnabledSettingRegistersForPush() throws Exception {
		// "messenging_enabled" is the key the app reads. Starting then asks for the push
		// registration service with the expected sender.
		this.settings.put("messenging_enabled", "true");
		this.start(null);
		Intent register = shadowOf(this.app).getNextStartedService();
		assertEquals(PushNotificationUtils.REQUEST_REGISTRATION_INTENT, register.getAction());
		assertEquals("push-sender@sender.example", register.getStringExtra(PushNotificationUtils.EXTRA_SENDER));
	}
}
