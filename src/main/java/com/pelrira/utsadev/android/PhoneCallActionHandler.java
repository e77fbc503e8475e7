/*
 * Opens the dialer with the stored number filled in through a tel: URI, logging that URI first.
 */
package com.pelrira.utsadev.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class PhoneCallActionHandler extends AbstractActionHandler {

	public PhoneCallActionHandler(Context context, String displayText, String phoneNumber) {
		super(context, displayText, phoneNumber);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void handleAction() {
		String phoneNumber = this.getActionData();
		Uri callUri = Uri.parse(String.format("tel:%s", phoneNumber));
		Log.d(UwnNotifierApplication.LOG_TAG, String.format("calling uri: %s", callUri.toString()));
		// ACTION_DIAL only shows the number in the dialer; the user still has to place the call.
		Intent call = new Intent(Intent.ACTION_DIAL, callUri);
		this.getContext().startActivity(call);
	}
}
