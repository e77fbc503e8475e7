package com.pelrira.utsadev.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelrira.utsadev.android.UwnNotifierApplication;

public class StartupIntentReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent startupIntent) {
		Log.i("UwnNotifier", "startup intent received");
		((UwnNotifierApplication) context.getApplicationContext()).getPollingManager().startPolling();
	}
}
