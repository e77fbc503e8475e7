/*
 * Sends the device's enabled state and push registration id to the server on a background thread.
 */
package com.pelrira.utsadev.android.webservice.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pelrira.utsadev.android.UwnNotifierApplication;
import com.pelrira.utsadev.android.utility.PushNotificationUtils;

/**
 * Tells the server the device's push registration id and whether it is enabled.
 */
public class RefreshDeviceTask extends AsyncTask<Boolean, Void, Boolean> {

	private Context context;

	public RefreshDeviceTask(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(Boolean... enabled) {
		// Only the first Boolean is read, so execute needs at least one argument; any extra ones
		// are ignored.
		return ((UwnNotifierApplication) this.context.getApplicationContext()).getWebService()
				.refreshDevice(enabled[0], PushNotificationUtils.getRegistrationId(this.context));
	}
}
