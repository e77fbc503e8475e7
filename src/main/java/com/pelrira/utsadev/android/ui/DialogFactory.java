/*
 * Turns a dialog id into an AlertDialog. ABOUT_DIALOG gives a title, a message and a close button.
 * DELETE_ALL_CONFIRMATION_DIALOG asks before deleting and, on yes, clears the notifications
 * provider and confirms with a toast. Any other id yields null.
 */
package com.pelrira.utsadev.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.pelrira.utsadev.R;

/**
 * Creates the dialogs that MainOptionMenu shows.
 */
public class DialogFactory {

	public static final int ABOUT_DIALOG = 0;
	public static final int DELETE_ALL_CONFIRMATION_DIALOG = 1;

	public static Dialog createDialog(int id, final Activity activity) {
		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		switch (id) {
			case ABOUT_DIALOG:
				builder.setTitle(R.string.about_dialog_title);
				builder.setMessage(R.string.about_dialog_message);
				builder.setPositiveButton(R.string.close, null);
				dialog = builder.create();
				break;
			case DELETE_ALL_CONFIRMATION_DIALOG:
				builder.setTitle(R.string.delete_all_dialog_title);
				builder.setMessage(R.string.delete_all_dialog_message);
				builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Log.i("UwnNotifier", "Deleting all messages");
						Uri notificationsUri = Uri.parse("content://com.pelrira.utsadev.android.provider/notifications");
						// The delete passes no selection or arguments, so which rows go is left to
						// the provider behind this URI.
						activity.getContentResolver().delete(notificationsUri, null, null);
						Toast.makeText(activity, R.string.delete_all_success_message, Toast.LENGTH_SHORT).show();
					}
				});
				builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Cancelling closes the dialog without touching the provider.
						dialog.cancel();
					}
				});
				dialog = builder.create();
				break;
			default:
				// For an unknown id the caller receives null instead of a dialog.
				dialog = null;
				break;
		}
		return dialog;
	}
}
