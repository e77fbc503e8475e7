/*
 * Sends one mark-as-read call per message guid, on a background thread.
 */
package com.pelrira.utsadev.android.webservice.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pelrira.utsadev.android.UwnNotifierApplication;
import com.pelrira.utsadev.android.webservice.UwnWebService;

/**
 * Marks messages as read on the server.
 */
public class MarkMessageReadTask extends AsyncTask<String, Void, Void> {

	private Context context;

	public MarkMessageReadTask(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(String... messageGuids) {
		UwnWebService webService = ((UwnNotifierApplication) this.context.getApplicationContext()).getWebService();
		// Calls go out in argument order; executing with no guids makes no call.
		for (String messageGuid : messageGuids) {
			webService.markMessageAsRead(messageGuid);
		}
		return null;
	}
}
