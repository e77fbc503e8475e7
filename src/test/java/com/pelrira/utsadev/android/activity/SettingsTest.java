/*
 * Tests the Settings screen and the polling alarm. Under the default test SDK, boot sets no alarm
 * and the polling preference is absent. With SDK_INT forced to 7, boot schedules a repeating
 * RTC_WAKEUP alarm for FETCH_MESSAGES_INTENT at the stored interval in minutes, and the interval
 * and enable preferences reschedule or cancel it. A second test checks that the delete-all
 * preference asks for confirmation.
 */
package com.pelrira.utsadev.android.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.pelrira.utsadev.R;
import com.pelrira.utsadev.android.AppTestCase;
import com.pelrira.utsadev.android.utility.PushNotificationUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestCase {

	private final int sdk = Build.VERSION.SDK_INT;

	@After
	public void restoreSdk() {
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", this.sdk);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) this.app.getSystemService(Context.ALARM_SERVICE));
	}

	private static boolean change(Preference preference, Object value) {
		// Calls the change listener directly, without the UI, and returns whether it accepted the
		// value.
		return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
	}

	private long pollingInterval() {
		// Checks that the next alarm fires FETCH_MESSAGES_INTENT as RTC_WAKEUP, then returns its
		// repeat interval.
		ShadowAlarmManager.ScheduledAlarm alarm = this.alarms().peekNextScheduledAlarm();
		assertEquals(PushNotificationUtils.FETCH_MESSAGES_INTENT, shadowOf(alarm.operation).getSavedIntent().getAction());
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		return alarm.getIntervalMs();
	}

	@Test
	public void pollingOnlyWithoutPush() {
		this.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertTrue(this.alarms().getScheduledAlarms().isEmpty());
		assertNull(Robolectric.buildActivity(Settings.class).setup().get().findPreference("polling_interval"));

		// With SDK_INT at 7 the app polls. Interval "15" gives 15 * 60000 = 900000 ms.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 7);
		this.prefs().edit().putString("polling_interval", "15").commit();
		this.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(15 * 60000, this.pollingInterval());

		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		ListPreference interval = (ListPreference) settings.findPreference("polling_interval");
		// The interval list offers three choices.
		assertEquals(3, interval.getEntries().length);
		assertTrue(change(interval, "30"));
		assertEquals(30 * 60000, this.pollingInterval());
		// Disabling polling cancels the alarm. Re-enabling it schedules 15 minutes again, the
		// value still in the preferences.
		assertTrue(change(settings.findPreference("polling_enabled"), false));
		assertTrue(this.alarms().getScheduledAlarms().isEmpty());
		assertTrue(change(settings.findPreference("polling_enabled"), true));
		assertEquals(15 * 60000, this.pollingInterval());

		// With minuteEnabled set, "1" becomes the first interval value.
		this.prefs().edit().putString("minuteEnabled", "true").commit();
		interval = (ListPreference) Robolectric.buildActivity(Settings.class).setup().get().findPreference("polling_interval");
		assertEquals("1", interval.getEntryValues()[0]);
	}

	@Test
	public void deleteAllAsksFirst() {
		this.store("one", 1, false, new String[] {"PHONE_CALL", "555", null, "longbutton", "1"});
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// The delete preference is the first entry of the first category.
		Preference delete = ((PreferenceCategory) settings.getPreferenceScreen().getPreference(0)).getPreference(0);

		delete.getOnPreferenceClickListener().onPreferenceClick(delete);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.delete_all_dialog_title), shadowOf(dialog).getTitle());
		// The negative button keeps the row.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(1, this.count(NOTIFICATIONS));

		delete.getOnPreferenceClickListener().onPreferenceClick(delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, this.count(NOTIFICATIONS));
		// Once the delete succeeds, a toast reports it. The sound and vibration preferences are
		// also present.
		assertEquals(settings.getString(R.string.delete_all_success_message), ShadowToast.getTextOfLatestToast());
		assertTrue(settings.findPreference("notification_sound") != null && settings.findPreference("notification_vibration") != null);
	}
}
