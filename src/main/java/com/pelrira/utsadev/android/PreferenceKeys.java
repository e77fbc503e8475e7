/*
 * Holds SharedPreferences key names as constants so callers share one spelling.
 */
package com.pelrira.utsadev.android;

/**
 * Common strings for SharedPreferences.
 */
public class PreferenceKeys {
	
	public static final String POLLING_ENABLED = "polling_enabled";
	public static final String POLLING_INTERVAL = "polling_interval";
	public static final String DEVICE_ID = "device_id";
	/**
	 * The stored key is "password", not the constant's name; changing any value here leaves
	 * settings already saved under the old key unread.
	 */
	public static final String DEVICE_PASSWORD = "password";
	public static final String NOTIFICATION_SOUND = "notification_sound";
	public static final String NOTIFICATION_VIBRATION = "notification_vibration";
	public static final String MESSAGES_ENABLED = "messenging_enabled";
	public static final String MINUTE_ENABLED = "minuteEnabled";
	public static final String HOME_URL = "homeUrl";
	public static final String TABLESS_UI = "tablessUi";
	public static final String LAST_UPGRADE_VERSION = "last_upgrade_version";
	
	/**
	 * Protected rather than private, so subclasses can still be created though the class holds
	 * only constants.
	 */
	protected PreferenceKeys() {
		
	}

}
