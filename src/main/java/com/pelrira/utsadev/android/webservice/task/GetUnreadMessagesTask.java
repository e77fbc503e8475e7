/*
 * Asks the web service off the UI thread for the unread messages, which returns their count. Then,
 * on the UI thread, builds the text and tap intent for a status-bar notification only when the
 * count is positive.
 */
package com.pelrira.utsadev.android.webservice.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.pelrira.utsadev.android.UwnNotifierApplication;
import com.pelrira.utsadev.android.activity.NotificationDetail;
import com.pelrira.utsadev.android.service.KinitaMessengerService;
import com.pelrira.utsadev.android.utility.NotificationDisplayManager;

/**
 * Fetches the unread messages from the server into the provider and posts a
 * status-bar notification when there were any.
 */
public class GetUnreadMessagesTask extends AsyncTask<Void, Void, Integer> {

	private Context context;

	public GetUnreadMessagesTask(Context context) {
		this.context = context;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return ((UwnNotifierApplication) this.context.getApplicationContext()).getWebService().getUnreadMessages();
	}

	@Override
	protected void onPostExecute(Integer numberOfMessages) {
		// A count of zero or less posts nothing.
		if (numberOfMessages > 0) {
			UwnNotifierApplication app = (UwnNotifierApplication) this.context.getApplicationContext();
			Intent intentToOpen = new Intent(this.context, NotificationDetail.class);
			// The same intent is handed to the summary call and then to show, so whatever the
			// summary call sets on it travels with the notification.
			String title = KinitaMessengerService.getMessageSummaryFromStorage(this.context, intentToOpen);
			// The final flag is whether polling is active at this moment.
			NotificationDisplayManager.show(this.context, title, title, "", intentToOpen, app.getPollingManager().isActive());
		}
	}
}
