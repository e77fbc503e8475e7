package com.pelrira.utsadev.android.utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.pelrira.utsadev.R;

public class NotificationDisplayManager {
    private static final int NOTIFICATION_ID = 0;
	
    public static void show(Context context, String tickerText, String title, String text, Intent intentToOpen, boolean active) {
    	showBackgroundNotification(context, intentToOpen, tickerText, title, text);
    }
    
	private static void showBackgroundNotification(Context context, Intent intentToOpen, String tickerText, String title, String text) {
		Notification theNote = new Notification(R.drawable.ic_status, tickerText, System.currentTimeMillis());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		String soundUri = prefs.getString("notification_sound", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
		
		if (prefs.getBoolean("notification_vibration", true)) {
			theNote.defaults |= Notification.DEFAULT_VIBRATE;
		}

		// Don't use the default sound option. Set the sound that the user
		// wants from the preferences.
		theNote.sound = Uri.parse(soundUri);
		theNote.flags |= Notification.FLAG_AUTO_CANCEL;
		
		PendingIntent contentIntent = PendingIntent.getActivity(context, 
				NOTIFICATION_ID,
				intentToOpen, 0);
		theNote.setLatestEventInfo(context, title, text, contentIntent);
		
		NotificationManager noteMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Cancel the existing notification so it is killed completely otherwise it
		// will just update the existing one with this one.
		noteMgr.cancel(NOTIFICATION_ID);
		noteMgr.notify(NOTIFICATION_ID, theNote);
	}
}
