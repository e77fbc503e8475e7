/*
 * Shows the notifications stored by the app's content provider in a list and lets the user open or
 * delete one. onCreate queries the notifications URI and binds the cursor to the list through
 * NotificationCursorAdaptor. A tap or the "View Message" context item appends the row id to that
 * URI and starts NotificationDetail with it, while "Delete Message" deletes that URI through the
 * content resolver. onResume and onPause mark the activity active or inactive through
 * ActiveStateManager, and the options menu and dialogs are handed to MainOptionMenu and
 * DialogFactory.
 */
package com.pelrira.utsadev.android.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelrira.utsadev.R;
import com.pelrira.utsadev.android.NotificationCursorAdaptor;
import com.pelrira.utsadev.android.ui.DialogFactory;
import com.pelrira.utsadev.android.ui.MainOptionMenu;
import com.pelrira.utsadev.android.utility.ActiveStateManager;

public class NotificationList extends ListActivity implements ActiveActivity {
	
	/**
	 * Context menu item ids that onContextItemSelected switches on, so the two must stay distinct.
	 */
	private static final int DELETE_ID = Menu.FIRST;
	private static final int VIEW_ID = Menu.FIRST + 1;

	private ActiveStateManager activeStateManager = new ActiveStateManager(this);
	private MainOptionMenu optionMenu = new MainOptionMenu(this);

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_list);
		
		Uri notificationsUri = Uri.parse("content://com.pelrira.utsadev.android.provider/notifications");
		// The null projection, selection and sort order ask for every column and every row in the
		// provider's default order; managedQuery lets the activity manage the cursor's lifecycle.
		Cursor c = managedQuery(notificationsUri, null, null, null, null);
		setListAdapter(new NotificationCursorAdaptor(this, c));
		// Without this registration, a long press on a row would never reach onCreateContextMenu.
		registerForContextMenu(getListView());		
	}
	

    @Override
    protected void onPause() {
    	super.onPause();
    	onDeactivate();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	onActivate();    	
    }	
	
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	boolean handled = true;
    	// info.id is the adapter's id for the long-pressed row; for example, id 7 yields the URI
    	// .../notifications/7.
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    	long notificationId = info.id;
    	Uri notificationsUri = Uri.parse("content://com.pelrira.utsadev.android.provider/notifications");
    	Uri notificationUri = ContentUris.withAppendedId(notificationsUri, notificationId);
    	
    	switch (item.getItemId()) {
	    	case DELETE_ID:
	    		getContentResolver().delete(notificationUri, null, null);
	    		break;
	    	case VIEW_ID:
	    		Intent intent = new Intent(this, NotificationDetail.class);
	    		intent.setData(notificationUri);
	    		startActivity(intent);    		
	    		break;
	    	default:
	    		// Any other item id falls through to the superclass, and its result is returned.
	    		handled = super.onContextItemSelected(item);    		
	    		break;
    	}
    	
    	return handled;    	
    }    

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		menu.add(0, DELETE_ID, 0, "Delete Message");
		menu.add(0, VIEW_ID, 0, "View Message");
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		//Open details screen
		Intent intent = new Intent(this, NotificationDetail.class);
		Uri notificationsUri = Uri.parse("content://com.pelrira.utsadev.android.provider/notifications");
    	Uri notificationUri = ContentUris.withAppendedId(notificationsUri, id);
    	
    	intent.setData(notificationUri);
		startActivity(intent);		
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {
    	return DialogFactory.createDialog(id, this);
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Called once when the menu is first built, whereas onPrepareOptionsMenu below runs before
		// each showing to add the list-specific items.
		optionMenu.addDefaultMenuItems(menu, false);		
		return true;
	}
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		optionMenu.addNotificationListItems(menu);
		return super.onPrepareOptionsMenu(menu);
	}	
	
	  @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	    	// The helper's answer is returned when it handled the item; otherwise the superclass
	    	// decides.
	    	boolean menuItemHandled = optionMenu.handledItemSelected(item);
	    	if (!menuItemHandled) {
	        	return super.onOptionsItemSelected(item);
	    	}
	    	else 
	    		return menuItemHandled;
	    }	
	  
	  public void onActivate() {
		activeStateManager.becomeActive();
	}

	public void onDeactivate() {
		activeStateManager.becomeInactive();
	}

}
