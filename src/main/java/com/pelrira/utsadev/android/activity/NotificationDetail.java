/*
 * Shows one notification's title, received time and body, read from the content URI in the
 * launching intent. It marks the notification read and builds a button for each of its action
 * rows. Each action's options come from a nested URI. A "longbutton" option, or the layout rules,
 * decide whether a button fills a whole row or shares a horizontal row with one neighbour. Each
 * button's click handler is chosen by its action type, and pause and resume switch the shared
 * active-state manager.
 */
package com.pelrira.utsadev.android.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrira.utsadev.R;
import com.pelrira.utsadev.android.GetUrlActionHandler;
import com.pelrira.utsadev.android.PhoneCallActionHandler;
import com.pelrira.utsadev.android.PostUrlActionHandler;
import com.pelrira.utsadev.android.provider.NotificationActionTable;
import com.pelrira.utsadev.android.utility.ActiveStateManager;
import com.pelrira.utsadev.android.webservice.task.MarkMessageReadTask;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class NotificationDetail extends Activity implements ActiveActivity {
	
	/**
	 * Option name checked against the lowercased names built in actionOptionsFromCursor; any value
	 * works, only the key's presence counts.
	 */
	private static final String LONG_BUTTON_KEY = "longbutton";
	
	private TextView subject;
	private TextView received;
	private TextView body;
	private ViewGroup buttonPanel;
	/**
	 * Built with this activity at construction; onResume and onPause switch it through onActivate
	 * and onDeactivate.
	 */
	private ActiveStateManager activeStateManager = new ActiveStateManager(this);
	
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
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_detail);
        setTitle(R.string.notification_detail_title);
        
        subject = (TextView)findViewById(R.id.subject);
        received = (TextView)findViewById(R.id.received);
        body = (TextView)findViewById(R.id.body);
        buttonPanel = (ViewGroup)findViewById(R.id.buttonPanel);

        Uri notificationUri = getIntent().getData();
        // The intent's data URI is the only way to find the notification, so creation fails
        // without it.
        if (notificationUri == null)
        	throw new RuntimeException("Invalid notification id");
        
        Cursor notificationCur = managedQuery(notificationUri, null, null, null, null);
        // Only the first row is used, both for the displayed fields and for the read flag.
        notificationCur.moveToFirst();
        
        populateFields(notificationCur);
        // Shares the cursor already moved to the first row by the line above.
        markNotificationRead(notificationCur, notificationUri);
        
        // Actions are queried at the notification URI with the segment notification_actions
        // appended.
        Uri actionsUri = Uri.withAppendedPath(notificationUri, "notification_actions");
        populateButtons(actionsUri);
    }

    protected void populateFields(Cursor c) {
        subject.setText(c.getString(c.getColumnIndex("title")));
        
        // The stored value is taken as epoch milliseconds, then formatted with the device's date
        // and time formats and joined by a space.
        long receivedStamp = c.getLong(c.getColumnIndex("received"));
        Date receivedDate = new Date(receivedStamp);
        String dateText = DateFormat.getDateFormat(this).format(receivedDate);
        String timeText = DateFormat.getTimeFormat(this).format(receivedDate);
        received.setText(dateText + " " + timeText);
        
        body.setText(c.getString(c.getColumnIndex("body")));
    }    
    
    /**
     * Zero actions add nothing and one action gets a single full-width button; otherwise buttons
     * are paired into rows. For example, three plain actions give a row of two buttons followed by
     * one full-width button, because the third is last and would open a row alone.
     */
    protected void populateButtons(Uri actionsUri) {
    	Cursor actionsCursor = managedQuery(actionsUri, null, null, null, null);
    	actionsCursor.moveToFirst();
    	int buttonCount = actionsCursor.getCount();
    	if (buttonCount == 0) {
    		return;
    	}
    	else if (buttonCount == 1) {
    		Map<String, String> actionOptions = actionOptionsFromCursor(actionsCursor, actionsUri);
    		Button btn = buildButtonFromCursor(actionsCursor, actionOptions);
    		buttonPanel.addView(btn);
    	}
    	else {
    		LinearLayout buttonLayout = null;
    		boolean buttonRowLeft = true;
    		// moveToFirst above already moved the cursor, so it is rewound before the loop.
    		actionsCursor.moveToPosition(-1);
    		while (actionsCursor.moveToNext()) {
    			Map<String, String> actionOptions = actionOptionsFromCursor(actionsCursor, actionsUri);
    			boolean isLongButton = actionOptions.containsKey(LONG_BUTTON_KEY);
    			boolean isLastElement = actionsCursor.isLast();
    			// buttonRowLeft true means the next paired button would open a new row.
    			boolean lastLeftNeedsExpanded = isLastElement && buttonRowLeft;
    			
    			//If this is the last element and it would start a new row, it spans the whole row
    			if (!isLongButton && (lastLeftNeedsExpanded)) {
    				isLongButton = true;
    			}
    			//A left button followed by a long button also spans the whole row
    			if (!isLongButton && buttonRowLeft) {
    				// This block only runs when the current row is not last (a last left button
    				// was already made long), so a next row always exists to peek at.
    				actionsCursor.moveToNext();
        			boolean nextIsLong = actionOptionsFromCursor(actionsCursor, actionsUri).containsKey(LONG_BUTTON_KEY);
        			// Stepping back keeps the loop's moveToNext from skipping a row.
        			actionsCursor.moveToPrevious();
        			if (isLongButton || nextIsLong) {
        				isLongButton = true;
        			}
    			}
    			
    			// Long buttons go straight into the panel and leave buttonRowLeft unchanged, so
    			// the next paired button still opens a fresh row.
    			if (isLongButton) {
    					Button btn = buildButtonFromCursor(actionsCursor, actionOptions);
    					buttonPanel.addView(btn);
    					continue;
    				}
    			
    			// A left button creates and attaches a new weighted row; a right button reuses the
    			// row from the previous paired button, so buttonLayout is set whenever it is
    			// reached.
    			if (buttonRowLeft) {
	    			buttonLayout = new LinearLayout(this);
	    			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
	    			LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
	    			buttonLayout.setLayoutParams(buttonLayoutParam);
	    			buttonPanel.addView(buttonLayout);
	    			buttonRowLeft = false;
    			}
    			else
    				buttonRowLeft = true;
    			
    			Button btn = buildButtonFromCursor(actionsCursor, actionOptions);
    			buttonLayout.addView(btn);
    		}
    	}
    }
    
    /**
     * Each button gets weight 1, so two buttons in a row share its width equally. Text stays on
     * one line and is cut off at the end.
     */
    protected Button buildButtonFromCursor(Cursor actionCursor, Map<String, String> actionOptions) {
		Button btn = new Button(this);
		String displayText = actionCursor.getString(actionCursor.getColumnIndex("display_text"));
		LinearLayout.LayoutParams btnLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		btn.setLayoutParams(btnLayoutParam);
		btn.setSingleLine();
		btn.setEllipsize(TextUtils.TruncateAt.END);
		btn.setText(displayText);
		
		// Action types are matched against the enum constant names; a type that matches none
		// leaves the button without a click listener.
		String actionType = actionCursor.getString(actionCursor.getColumnIndex("action_type"));
		if (actionType.equals(NotificationActionTable.ActionType.GET_URL.name())) {
			String url = actionCursor.getString(actionCursor.getColumnIndex("action_data"));
			btn.setOnClickListener(new GetUrlActionHandler(this, displayText, url, actionOptions));
		}
		else if (actionType.equals(NotificationActionTable.ActionType.POST_URL.name())) {
			String url = actionCursor.getString(actionCursor.getColumnIndex("action_data"));
			// POST actions also pass extra_data as the request parameters.
			String postParams = actionCursor.getString(actionCursor.getColumnIndex("extra_data"));
			btn.setOnClickListener(new PostUrlActionHandler(this, displayText, url, postParams, actionOptions));
		}
		else if (actionType.equals(NotificationActionTable.ActionType.PHONE_CALL.name())) {
			String phoneNum = actionCursor.getString(actionCursor.getColumnIndex("action_data"));
			btn.setOnClickListener(new PhoneCallActionHandler(this, displayText, phoneNum));
		}
		
		return btn;      	
    }
    
    /**
     * Reads options at actionsUri plus the action id plus notification_action_options. Names are
     * lowercased, so when two names differ only in case, the later row overwrites the earlier one.
     * Insertion order is kept.
     */
    protected Map<String, String> actionOptionsFromCursor(Cursor actionCursor, Uri actionsUri) {
    	String actionId = actionCursor.getString(actionCursor.getColumnIndex("_id"));
    	Uri actionOptionsUri = Uri.withAppendedPath(Uri.withAppendedPath(actionsUri, actionId), "notification_action_options");
    	Cursor actionOptionsCursor = managedQuery(actionOptionsUri, null, null, null, null);
    	Map<String, String> actionOptions = new LinkedHashMap<String, String>();
    	actionOptionsCursor.moveToPosition(-1);
    	while (actionOptionsCursor.moveToNext()) {
    		String name = actionOptionsCursor.getString(actionOptionsCursor.getColumnIndex("name"));
    		String value = actionOptionsCursor.getString(actionOptionsCursor.getColumnIndex("value"));
    		actionOptions.put(name.toLowerCase(), value);
    	}
    		
    	return actionOptions;
    }
    
    /**
     * An empty text view with the same weighted layout as a button.
     */
    protected View createSpacerView() {
    	TextView textView = new TextView(this);
    	LinearLayout.LayoutParams btnLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    	textView.setLayoutParams(btnLayoutParam);
    	
    	return textView;
    }    
    
    protected void markNotificationRead(Cursor c, Uri notificationUri) {
    	// Only the value 1 counts as read; any other value is treated as unread.
    	boolean isRead = c.getInt(c.getColumnIndex("is_read")) == 1;
        if (!isRead) {
            ContentValues values = new ContentValues();
            values.put("is_read", 1);

            // The local row is updated first, then a background task is started with the message's
            // guid. Reopening a notification that is already read repeats neither step.
            getContentResolver().update(notificationUri, values, null, null);
            
            String notificationGuid = c.getString(c.getColumnIndex("message_guid"));
            new MarkMessageReadTask(this).execute(notificationGuid);
        }    	
    }

	/**
	 * These interface methods run from onResume and onPause and delegate to the active-state
	 * manager.
	 */
	public void onActivate() {
		activeStateManager.becomeActive();
	}

	public void onDeactivate() {
		activeStateManager.becomeInactive();
	}
    
}
