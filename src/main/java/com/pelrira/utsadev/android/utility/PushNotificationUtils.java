package com.pelrira.utsadev.android.utility;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pelrira.utsadev.android.UwnNotifierApplication;

/**
 * C2DM registration helpers plus the state they persist in default shared preferences:
 * registration id, time of last change and retry backoff.
 */
public class PushNotificationUtils {
	public static final String REQUEST_REGISTRATION_INTENT = "com.google.android.c2dm.intent.REGISTER";
	public static final String REQUEST_UNREGISTRATION_INTENT = "com.google.android.c2dm.intent.UNREGISTER";
	public static final String MESSAGE_RECEIEVED_INTENT = "com.google.android.c2dm.intent.RECEIVE";
	public static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String RETRY_REGISTRATION_INTENT = "com.google.android.c2dm.intent.RETRY";
	public static final String FETCH_MESSAGES_INTENT = "com.pelrira.utsadev.android.FETCH_MESSAGES";
	// the push service's package: an implicit service intent is refused from Android 5 on
	private static final String GSF_PACKAGE = "com.google.android.gsf";

	private static final String LOG_TAG = "PushNotificationUtils";
	/**
	 * Returned by getBackoff until setBackoff stores a value.
	 */
	private static final long DEFAULT_BACKOFF = 30000;
	
	public static final String LAST_REGISTRATION_CHANGE = "last_registration_change";
	public static final String BACKOFF = "backoff";
	public static final String DM_REGISTRATION_ID = "dm_registration";
	public static final String EXTRA_SENDER = "sender";
	public static final String EXTRA_APPLICATION_PENDING_INTENT = "app";


	/**
	 * Registers only when the "messenging_enabled" preference holds "true", case ignored; a
	 * missing or different value does nothing, and the key must be spelled exactly as where it is
	 * written.
	 */
	public static void register(Context context, String sender) {
	    Log.d(LOG_TAG, "register");
	    
	    String messagesEnabled = PreferenceManager.getDefaultSharedPreferences(context).getString("messenging_enabled", null);
	    if (messagesEnabled != null && messagesEnabled.equalsIgnoreCase("true")) {
	        Intent registrationIntent = new Intent(PushNotificationUtils.REQUEST_REGISTRATION_INTENT);
	        registrationIntent.setPackage(PushNotificationUtils.GSF_PACKAGE);
	        // The "app" extra carries a pending intent that lets the push service identify this
	        // application.
	        registrationIntent.putExtra(PushNotificationUtils.EXTRA_APPLICATION_PENDING_INTENT, PendingIntent.getBroadcast(context, 0, new Intent(), 0));
	        registrationIntent.putExtra(PushNotificationUtils.EXTRA_SENDER, sender);
	        // The outcome arrives later as a REGISTRATION broadcast, not as a return value.
	        context.startService(registrationIntent);
	    }
	}
	
	public static void unregister(Context context) {
	    Log.d(LOG_TAG, "unregister");
		Intent regIntent = new Intent(PushNotificationUtils.REQUEST_UNREGISTRATION_INTENT);
		regIntent.setPackage(PushNotificationUtils.GSF_PACKAGE);
		regIntent.putExtra(PushNotificationUtils.EXTRA_APPLICATION_PENDING_INTENT, PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		context.startService(regIntent);
	}
	
	public static String getRegistrationId(Context context) {
		// An empty string, not null, means no registration id.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PushNotificationUtils.DM_REGISTRATION_ID, "");
	}
	
	public static long getLastRegistrationChange(Context context) {
		// 0 when no change has been recorded.
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(PushNotificationUtils.LAST_REGISTRATION_CHANGE, 0);
	}
	
	public static long getBackoff(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(PushNotificationUtils.BACKOFF, PushNotificationUtils.DEFAULT_BACKOFF);
	}
	
	public static void setBackoff(Context context, long backoff) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(PushNotificationUtils.BACKOFF, backoff);
		editor.commit();
	}
	
	public static void clearRegistrationId(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PushNotificationUtils.DM_REGISTRATION_ID, "");
		// Clearing stamps the change time; setRegistrationId does not.
		editor.putLong(PushNotificationUtils.LAST_REGISTRATION_CHANGE, System.currentTimeMillis());
		editor.commit();
	}

	public static void setRegistrationId(Context context, String registrationId) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PushNotificationUtils.DM_REGISTRATION_ID, registrationId);
		editor.commit();
	}
	
	public static boolean supportsPush() {
		Log.d("UwnNotifier", "supportsPush()");
    	// ECLAIR_MR1 is API 7, so this is true from API 8 on.
    	return Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1;
    }
	
	/**
	 * With push, register may still do nothing when messaging is disabled, and polling is then not
	 * started either.
	 */
	public static void enablePushOrStartPolling(UwnNotifierApplication application) {
    	if (PushNotificationUtils.supportsPush()) {
    	    Log.d("UwnNotifier", "doSignin register for push");
    		PushNotificationUtils.register(application, "push-sender@sender.example");
    	} else {
    	    Log.d("UwnNotifier", "doSignin start polling");
    		application.getPollingManager().startPolling();
    	}
	}
}
