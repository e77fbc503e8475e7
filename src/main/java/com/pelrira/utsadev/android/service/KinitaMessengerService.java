package com.pelrira.utsadev.android.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.pelrira.utsadev.android.UwnNotifierApplication;
import com.pelrira.utsadev.android.activity.MainActivity;
import com.pelrira.utsadev.android.utility.NotificationDisplayManager;
import com.pelrira.utsadev.android.utility.PushNotificationUtils;
import com.pelrira.utsadev.android.webservice.task.GetUnreadMessagesTask;
import com.pelrira.utsadev.android.webservice.task.RefreshDeviceTask;

public class KinitaMessengerService extends IntentService {

	public static final String EXTRA_UNREGISTERED ="unregistered";
	public static final String EXTRA_ERROR = "error";
	public static final String EXTRA_URI_NOTIFICATION = "uri.notification.extra";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	
	private static final String CONTENT = "content";
	private static final String SUBJECT = "subject";
	private static final String TYPE = "type";
	
	private static final String WAKELOCK_KEY = "C2DM_LIB";
	public static final String LOG_TAG = "KinitaMessenger";

    // Wakelock
    private static PowerManager.WakeLock mWakeLock;

    enum NotificationType { TEXT, URI };

    public KinitaMessengerService() {
    	super("push-sender@sender.example");
    }
    
    @Override
	protected void onHandleIntent(Intent intent) {
		try {
		    Log.d(LOG_TAG, "onHandleIntent");
			
			Context context = getApplicationContext();

			if (intent.getAction().equals(PushNotificationUtils.REGISTRATION_CALLBACK_INTENT)) {
				handleRegistration(context, intent);
			} else if (intent.getAction().equals(PushNotificationUtils.MESSAGE_RECEIEVED_INTENT)) {
	  	        onMessage(context, intent);
			} else if (intent.getAction().equals(PushNotificationUtils.FETCH_MESSAGES_INTENT)) {
				KinitaMessengerService.getUnreadAndNotify(context);
			} else if (intent.getAction().equals(PushNotificationUtils.RETRY_REGISTRATION_INTENT)) {
				// Registration retry
				PushNotificationUtils.register(context, "push-sender@sender.example");
			} else if (intent.getAction().equals("com.pelrira.utsadev.cordova.plugin.DELAYED_NOTIFICATION")) {
				// Display a notification.
				UwnNotifierApplication app = (UwnNotifierApplication) getApplicationContext();
				String title = intent.getStringExtra("message");
				String body = "";
				NotificationDisplayManager.show(context, title, title, body, new Intent(), app.getPollingManager().isActive());
			} else {
				PushNotificationUtils.unregister(context);
			}
		} finally {
	        // Release the power lock, so phone can get back to sleep.
	        // The lock is reference counted by default, so multiple 
	        // messages are ok.
	        
	        // If the onMessage() needs to spawn a thread or do something else,
	        // it should use it's own lock.
	        mWakeLock.release();
		}
	}

	/**
	 * Called when a cloud message has been received.
	 */

	private void onMessage(Context context, Intent intent) {
	    Log.d(LOG_TAG, "onMessage");
	    
		String title = intent.getExtras().getString(KinitaMessengerService.SUBJECT);
		Log.i(LOG_TAG, "got message subject: " + title);
		
		boolean uriNotification = NotificationType.URI.equals(NotificationType.valueOf(intent.getStringExtra(KinitaMessengerService.TYPE)));
		if (uriNotification) {
			Intent intentToOpen = new Intent(context, MainActivity.class);
			intentToOpen.setData(Uri.parse(intent.getStringExtra(KinitaMessengerService.CONTENT)));
			intentToOpen.putExtra(KinitaMessengerService.EXTRA_URI_NOTIFICATION, uriNotification);
			NotificationDisplayManager.show(context, title, title, "", intentToOpen, ((UwnNotifierApplication) getApplicationContext()).getPollingManager().isActive());
		} else {
			getUnreadAndNotify(context);
		}
	}

	public static void getUnreadAndNotify(Context context) {
		new GetUnreadMessagesTask(context).execute();
	}

	public static String getMessageSummaryFromStorage(Context context, Intent intentToOpen) {
		Uri kinitaNotificationsUri = Uri.parse("content://com.pelrira.utsadev.android.provider/notifications");
	   	Cursor cursor = context.getContentResolver().query(kinitaNotificationsUri, null, null, null, null);
		cursor.moveToFirst();
		long kinitaNotificationId = cursor.getLong(cursor.getColumnIndex("_id"));
		Uri uri = ContentUris.withAppendedId(kinitaNotificationsUri, kinitaNotificationId);
		String titleFromCursor = cursor.getString(cursor.getColumnIndex("title"));
		intentToOpen.setData(uri);
		cursor.close();
		return titleFromCursor;
	}

	private void handleRegistration(Context context, Intent intent) {
	    Log.d(LOG_TAG, "handleRegistration");
		
		String registrationId = intent.getStringExtra(KinitaMessengerService.EXTRA_REGISTRATION_ID);
		String error = intent.getStringExtra(KinitaMessengerService.EXTRA_ERROR);
		String removed = intent.getStringExtra(KinitaMessengerService.EXTRA_UNREGISTERED);
		Log.d(LOG_TAG, "dmControl: registrationId = " + registrationId + ", error = " + error + ", removed = " + removed);

		if (removed != null) {
			// Remember we are unregistered.
			PushNotificationUtils.clearRegistrationId(context);
			new RefreshDeviceTask(this).execute(false);
		} else if (error != null) {
			// Registration failed. Remove old registration ID and retry later
			PushNotificationUtils.clearRegistrationId(context);
			Log.e(LOG_TAG, "Registration error " + error);

			Toast.makeText(context, "Messaging registration error: " + error, Toast.LENGTH_LONG).show();

			// Most registration failures are transient. Schedule a retry with exponential backoff.
			if ("SERVICE_NOT_AVAILABLE".equals(error)) {
				long backoffTimeMs = PushNotificationUtils.getBackoff(context);
				Log.d(LOG_TAG, "Scheduling registration retry, backoff = " + backoffTimeMs);
				Intent retryIntent = new Intent(PushNotificationUtils.RETRY_REGISTRATION_INTENT);
				PendingIntent retryPIntent = PendingIntent.getBroadcast(context, 0, retryIntent, 0);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + backoffTimeMs, retryPIntent);

				// Next retry should wait longer.
				backoffTimeMs *= 2;
				PushNotificationUtils.setBackoff(context, backoffTimeMs);
			}
		} else {
		    Log.d(LOG_TAG, "handleRegistration okay");
			// Okay.
			String oldKey = PushNotificationUtils.getRegistrationId(context);
			if ("".equals(oldKey) || !oldKey.equals(registrationId)) {
			    Log.d(LOG_TAG, "handleRegistration new registration id ");
				// Registration ID changed (or first registration), notify app
				PushNotificationUtils.setRegistrationId(context, registrationId);
				new RefreshDeviceTask(this).execute(true);
			}
		}
	}

	public static void runIntentInService(Context context, Intent intent) {

		// Create a partial wake lock if needed.
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, KinitaMessengerService.WAKELOCK_KEY);
		}
		
		mWakeLock.acquire();
		
		String className = KinitaMessengerService.class.getName();
		intent.setClassName(context, className);
		context.startService(intent);
	}
}
