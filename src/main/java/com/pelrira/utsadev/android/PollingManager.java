package com.pelrira.utsadev.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pelrira.utsadev.android.utility.PushNotificationUtils;

import java.util.Calendar;

/**
 * Keeps track of status for the background polling service.
 * 
 */
public class PollingManager {

	private Context hostContext;
	private boolean active;

	/**
	 * Creates a new manager object.
	 * 
	 * @param context
	 *            a context object for interacting with the system.
	 */
	public PollingManager(Context context) {
		this.hostContext = context;
		this.active = false;
	}

	/**
	 * Starts the background polling service with the interval set in the
	 * preferences, if enabled.
	 */
	public void startPolling() {
		this.startPolling(null, false);
	}

	/**
	 * Starts the background polling service with the interval set in the preferences.
	 * @param ignorePreference if true, ignore polling preference.
	 */
	public void startPolling(boolean ignorePreference) {
		this.startPolling(null, ignorePreference);
	}
	
	/**
	 * Starts the background polling service with the specified interval,
	 * if enabled.
	 * 
	 * @param milliInterval
	 *            the interval in milliseconds.
	 */
	public void startPolling(int milliInterval) {
		this.startPolling(Integer.valueOf(milliInterval), false);
	}

	/**
	 * Informs the manager that polling has been started or stopped.
	 * 
	 * @param active
	 *            pass true to indicate that polling has been started or false
	 *            if it has been stopped.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Gets an indication for the active status of the background polling
	 * service.
	 * 
	 * @return true if the background polling service was started, false
	 *         otherwise.
	 */
	public boolean isActive() {
		return this.active;
	}

	protected int getPollingIntervalMillis(Integer requestedIntervalMillis) {
		// If they passed in an explicit interval to use, then use that.
		// Otherwise, use the interval saved in the preferences.
		int pollingIntervalMillis;
		if (requestedIntervalMillis != null) {
			pollingIntervalMillis = requestedIntervalMillis.intValue();
		} else {
			// Get the polling interval so we know what to set the alarm to.
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this.hostContext);
			String pollingIntervalMinStr = prefs.getString(
					PreferenceKeys.POLLING_INTERVAL, "60");
			int pollingIntervalMin = Integer.valueOf(pollingIntervalMinStr)
					.intValue();
			pollingIntervalMillis = pollingIntervalMin * 60 * 1000;
		}
		return pollingIntervalMillis;
	}

	/**
	 * Starts the background polling service with the interval set in the
	 * preferences or the specified interval.
	 * 
	 * @param requestedIntervalMillis
	 *            an optional polling interval, in milliseconds.
	 * @param ignorePreference
	 *            if true, ignore the polling enabled preference.
	 */
	public void startPolling(Integer requestedIntervalMillis,
			boolean ignorePreference) {

		// Polling is only used on devices that do not support push.
		if (!PushNotificationUtils.supportsPush()) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this.hostContext);
			boolean isPollingEnabled = prefs.getBoolean(
					PreferenceKeys.POLLING_ENABLED, true);

			if (ignorePreference || isPollingEnabled) {

				int pollingIntervalMillis = this
						.getPollingIntervalMillis(requestedIntervalMillis);

				Log.i("KinitaMessenger", "Starting polling at interval: "
						+ Integer.toString(pollingIntervalMillis));

				AlarmManager alarmManager = (AlarmManager) this.hostContext
						.getSystemService(Context.ALARM_SERVICE);
				Calendar nextPollTime = Calendar.getInstance();
				nextPollTime.add(Calendar.MILLISECOND, pollingIntervalMillis);
				Intent fetchMessagesIntent = new Intent(
						"com.pelrira.utsadev.android.FETCH_MESSAGES");
				fetchMessagesIntent
						.addCategory("com.pelrira.utsadev");
				PendingIntent event = PendingIntent.getBroadcast(
						this.hostContext, 0, fetchMessagesIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
						nextPollTime.getTimeInMillis(), pollingIntervalMillis,
						event);

			}
		}

	}

	/**
	 * Stops the background polling service.
	 */
	public void stopBackgroundPolling() {

		Log.i("KinitaMessenger", "Stopping background polling service");

		AlarmManager manager = (AlarmManager) this.hostContext
				.getSystemService(Context.ALARM_SERVICE);
		Intent fetchMessagesIntent = new Intent(
				"com.pelrira.utsadev.android.FETCH_MESSAGES");
		fetchMessagesIntent
				.addCategory("com.pelrira.utsadev");
		PendingIntent event = PendingIntent.getBroadcast(this.hostContext, 0,
				fetchMessagesIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		manager.cancel(event);

	}

}
