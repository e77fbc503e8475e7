/*
 * Each test fakes a push or system broadcast with deliver, then checks what the service left
 * behind: the stored registration id and backoff, the server's device record, scheduled retry
 * alarms, toasts, stored notification rows and status-bar notifications. deliver requires the
 * receiver to start KinitaMessengerService, and then runs onHandleIntent on a freshly built
 * service, so its effects can be checked right after the call.
 */
package com.pelrira.utsadev.android.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.pelrira.utsadev.android.AppTestCase;
import com.pelrira.utsadev.android.activity.MainActivity;
import com.pelrira.utsadev.android.utility.PushNotificationUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Broadcasts as Android or the push service delivers them, through
 * KinitaMessengerBroadcastReceiver to KinitaMessengerService.
 */
public class KinitaMessengerServiceTest extends AppTestCase {

	/**
	 * Robolectric queues the broadcast and the started service instead of running them, so idle
	 * lets the receiver run, and the service's work is then run by hand with the same intent; the
	 * last idle lets anything it posted to the main looper finish.
	 */
	private void deliver(Intent broadcast) {
		this.app.sendBroadcast(broadcast);
		idle();
		Intent started = shadowOf(this.app).getNextStartedService();
		assertEquals(KinitaMessengerService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(KinitaMessengerService.class, started).create().get().onHandleIntent(started);
		idle();
	}

	private Intent registration(String extra, String value) {
		return this.fromPush(PushNotificationUtils.REGISTRATION_CALLBACK_INTENT).putExtra(extra, value);
	}

	/**
	 * Adds the app's package name as category, which every push broadcast in these tests carries.
	 */
	private Intent fromPush(String action) {
		return new Intent(action).addCategory("com.pelrira.utsadev");
	}

	@Test
	public void registrationIdIsStoredAndSentThenUnregistered() throws Exception {
		this.start(null);
		this.deliver(this.registration(KinitaMessengerService.EXTRA_REGISTRATION_ID, "reg-9"));
		assertEquals("reg-9", PushNotificationUtils.getRegistrationId(this.app));
		// The device guid kept in preferences is the key of the server's device record, so the
		// registration reached the server as an enabled device with the new id.
		String guid = this.prefs().getString("device_id", null);
		assertEquals("reg-9", this.server.devices.get(guid).getString("pushNotificationId"));
		assertEquals(true, this.server.devices.get(guid).getBoolean("enabled"));

		// Unregistering clears the stored id to "" and marks the server record disabled rather
		// than removing it.
		this.deliver(this.registration(KinitaMessengerService.EXTRA_UNREGISTERED, "com.pelrira.utsadev"));
		assertEquals("", PushNotificationUtils.getRegistrationId(this.app));
		assertEquals(false, this.server.devices.get(guid).getBoolean("enabled"));
	}

	@Test
	public void registrationErrorRetriesWithDoublingBackoff() throws Exception {
		// With messaging enabled, each retryable error clears the stored id, shows a toast and
		// schedules a retry at the current backoff, then doubles it: 30000 ms scheduled and 60000
		// stored, then 60000 scheduled and 120000 stored.
		this.settings.put("messenging_enabled", "true");
		this.start(null);
		// Drops the services started by start, so the next started service is the one a broadcast
		// causes.
		shadowOf(this.app).clearStartedServices();
		PushNotificationUtils.setRegistrationId(this.app, "old");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) this.app.getSystemService(Context.ALARM_SERVICE));

		this.deliver(this.registration(KinitaMessengerService.EXTRA_ERROR, "SERVICE_NOT_AVAILABLE"));
		assertEquals("", PushNotificationUtils.getRegistrationId(this.app));
		assertEquals("Messaging registration error: SERVICE_NOT_AVAILABLE", ShadowToast.getTextOfLatestToast());
		// getNextScheduledAlarm also takes the alarm off the shadow's list, so the list is empty
		// after ACCOUNT_MISSING only because that error scheduled no retry and left the backoff at
		// 120000.
		ShadowAlarmManager.ScheduledAlarm retry = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME, retry.getType());
		assertEquals(SystemClock.elapsedRealtime() + 30000, retry.getTriggerAtMs());
		assertEquals(60000, PushNotificationUtils.getBackoff(this.app));

		this.deliver(this.registration(KinitaMessengerService.EXTRA_ERROR, "SERVICE_NOT_AVAILABLE"));
		assertEquals(SystemClock.elapsedRealtime() + 60000, alarms.getNextScheduledAlarm().getTriggerAtMs());
		this.deliver(this.registration(KinitaMessengerService.EXTRA_ERROR, "ACCOUNT_MISSING"));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(120000, PushNotificationUtils.getBackoff(this.app));

		// Firing the first retry alarm's saved intent through deliver makes the service ask the
		// push service for a new registration.
		this.deliver(new Intent(shadowOf(retry.operation).getSavedIntent()));
		Intent register = shadowOf(this.app).getNextStartedService();
		assertEquals(PushNotificationUtils.REQUEST_REGISTRATION_INTENT, register.getAction());
	}

	@Test
	public void textMessageAndPollingFetchUnreadMessages() throws Exception {
		this.start(null);
		// Both the FETCH_MESSAGES broadcast and a TEXT message broadcast lead to a fetch of unread
		// messages, so each sent message becomes a stored row and a notification whose ticker is
		// the subject.
		this.send("First", new JSONArray());
		this.deliver(this.fromPush(PushNotificationUtils.FETCH_MESSAGES_INTENT));
		assertEquals(1, this.count(NOTIFICATIONS));
		assertEquals("First", this.statusBar().get(0).tickerText);

		this.send("Second", new JSONArray());
		this.deliver(this.fromPush(PushNotificationUtils.MESSAGE_RECEIEVED_INTENT).putExtra("type", "TEXT").putExtra("subject", "Second"));
		assertEquals(2, this.count(NOTIFICATIONS));
		assertEquals("Second", this.statusBar().get(0).tickerText);
	}

	@Test
	public void uriMessageNotifiesWithMainActivityOnItsUri() {
		// A URI message is not stored as a row; its notification opens MainActivity on the content
		// URI with the URI-notification flag set.
		this.deliver(this.fromPush(PushNotificationUtils.MESSAGE_RECEIEVED_INTENT).putExtra("type", "URI")
				.putExtra("subject", "Offer").putExtra("content", "https://www.notify-host.example/offer"));
		Notification shown = this.statusBar().get(0);
		assertEquals("Offer", shown.tickerText);
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("https://www.notify-host.example/offer", opens.getDataString());
		assertTrue(opens.getBooleanExtra(KinitaMessengerService.EXTRA_URI_NOTIFICATION, false));
		assertEquals(0, this.count(NOTIFICATIONS));
	}

	@Test
	public void delayedNotificationUsesRingtoneAndVibrationPreferences() {
		// The sound preference is used as is for the notification sound, and vibration is added to
		// defaults only when the vibration preference is true.
		this.prefs().edit().putString("notification_sound", "content://media/internal/audio/media/7")
				.putBoolean("notification_vibration", false).commit();
		this.deliver(new Intent("com.pelrira.utsadev.cordova.plugin.DELAYED_NOTIFICATION").putExtra("message", "Reminder"));
		Notification shown = this.statusBar().get(0);
		assertEquals("Reminder", shown.tickerText);
		assertEquals("content://media/internal/audio/media/7", shown.sound.toString());
		assertEquals(0, shown.defaults & Notification.DEFAULT_VIBRATE);

		this.prefs().edit().putBoolean("notification_vibration", true).commit();
		this.deliver(new Intent("com.pelrira.utsadev.cordova.plugin.DELAYED_NOTIFICATION").putExtra("message", "Again"));
		assertEquals(Notification.DEFAULT_VIBRATE, this.statusBar().get(0).defaults & Notification.DEFAULT_VIBRATE);
		// After two delayed notifications there is one entry, so the second replaces the first
		// rather than adding another.
		assertEquals(1, this.statusBar().size());
	}
}
