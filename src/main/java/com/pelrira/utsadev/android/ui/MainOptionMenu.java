package com.pelrira.utsadev.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.pelrira.utsadev.R;
import com.pelrira.utsadev.android.activity.NotificationList;
import com.pelrira.utsadev.android.activity.Settings;
import com.pelrira.utsadev.android.service.KinitaMessengerService;

/**
 * Builds the shared options menu and carries out its selections on the host activity.
 */
public class MainOptionMenu {
	private Activity activity;
	
	/**
	 * Item ids that handledItemSelected switches on, so every value here must stay distinct.
	 */
	public final static int ENTRY_ABOUT = 1; 
	public final static int ENTRY_MESSAGES = 2; 
	public final static int ENTRY_SETTINGS = 0; 
	public final static int ENTRY_NOTIFICATIONS_REFRESH = 10; 
	public final static int ENTRY_NOTIFICATIONS_DELETE_ALL = 11;
	
	public MainOptionMenu(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Order values 0, 1 and 2 keep messages before settings before about; the about item has no
	 * intent, so only handledItemSelected opens its dialog.
	 */
	public void addDefaultMenuItems(Menu menu, boolean addNotifications) {
		if (addNotifications) {
			menu.add(Menu.NONE, ENTRY_MESSAGES, 0, R.string.notifications_tab_title)
				.setIntent(new Intent(activity, NotificationList.class))
				.setIcon(R.drawable.ic_menu_message_list);
		}
		menu.add(Menu.NONE, ENTRY_SETTINGS, 1, R.string.options_settings_title)
			.setIntent(new Intent(activity, Settings.class))
			.setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(Menu.NONE, ENTRY_ABOUT, 2, R.string.options_about_title)
			.setIcon(android.R.drawable.ic_menu_info_details);
	}

	public void addNotificationListItems(Menu menu) {
		// Only add notification menu items if they're not already there;
		// checking for the refresh item is enough.
		if (menu.findItem(ENTRY_NOTIFICATIONS_REFRESH) == null) {
			menu.add(Menu.NONE, ENTRY_NOTIFICATIONS_REFRESH, Menu.NONE, R.string.options_refresh_title)
				.setIcon(R.drawable.ic_menu_refresh);
			menu.add(Menu.NONE, ENTRY_NOTIFICATIONS_DELETE_ALL, Menu.NONE, R.string.options_delete_all_title)
				.setIcon(android.R.drawable.ic_menu_delete);
		}
	}

	/**
	 * Returns false for ids this menu does not own, so the caller can pass the item on to its own
	 * handling.
	 */
	public boolean handledItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case ENTRY_ABOUT:
			activity.showDialog(DialogFactory.ABOUT_DIALOG);
			break;
		case ENTRY_MESSAGES:
			activity.startActivity(new Intent(activity, NotificationList.class));
			break;
		case ENTRY_SETTINGS:
			activity.startActivity(new Intent(activity, Settings.class));
			break;
		case ENTRY_NOTIFICATIONS_REFRESH:
			KinitaMessengerService.getUnreadAndNotify(activity);
			break;
		case ENTRY_NOTIFICATIONS_DELETE_ALL:
			// Delete-all only asks for confirmation here; nothing is removed in this method.
			activity.showDialog(DialogFactory.DELETE_ALL_CONFIRMATION_DIALOG);
			break;
		default:
			handled = false;
			break;
		}		
		return handled;
	}
}
