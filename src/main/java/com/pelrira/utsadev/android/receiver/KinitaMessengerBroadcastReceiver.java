package com.pelrira.utsadev.android.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelrira.utsadev.android.service.KinitaMessengerService;

public class KinitaMessengerBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	    Log.d("KinitaMessenger", "onReceive");

		KinitaMessengerService.runIntentInService(context, intent);
		
		setResult(Activity.RESULT_OK, null /* data */, null /* extra */);
	}
}
