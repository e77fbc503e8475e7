/*
 * Builds the settings screen in code: a messages category with a delete-all button behind a
 * confirmation dialog, and a network category with ringtone and vibration choices. When push is
 * not supported, the network category also gets polling on/off and polling interval preferences.
 * Changing either polling preference immediately starts or stops the application's PollingManager.
 * The screen is rebuilt in onCreate and onRestart, and each setPreferenceScreen call re-links the
 * interval preference to the polling checkbox so the interval is disabled while polling is off.
 */
package com.pelrira.utsadev.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.util.Log;
import android.widget.Toast;

import com.pelrira.utsadev.R;
import com.pelrira.utsadev.android.PollingManager;
import com.pelrira.utsadev.android.UwnNotifierApplication;
import com.pelrira.utsadev.android.utility.PushNotificationUtils;

public class Settings extends PreferenceActivity {

	/**
	 * Id passed to showDialog by the delete-all button and matched in onCreateDialog.
	 */
	private static final int DELETE_ALL_CONFIRMATION_DIALOG = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPreferenceScreen(createPreferenceHeirarchy());        
    }
    
    @Override
    public void onRestart() {
    	super.onRestart();
        // Rebuilding on restart re-reads the minuteEnabled value and push support, so the interval
        // choices reflect changes made while the activity was stopped.
        setPreferenceScreen(createPreferenceHeirarchy());
    }
    
    @Override
    public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
    	super.setPreferenceScreen(preferenceScreen);
    	// The dependency is set only after the screen is attached, because it is looked up by key
    	// in the attached hierarchy.
    	setPreferenceDependencies();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog;
    	AlertDialog.Builder builder;
    	switch (id) {
    		case DELETE_ALL_CONFIRMATION_DIALOG:
    			builder = new AlertDialog.Builder(this);
    		    builder.setTitle(R.string.delete_all_dialog_title);
    		    builder.setMessage(R.string.delete_all_dialog_message);
    		    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
    		           
					public void onClick(DialogInterface dialog, int id) {
						// Messages are deleted only when the user confirms with Yes; the toast
						// then reports success.
						deleteAllMessages();
						Toast.makeText(Settings.this, R.string.delete_all_success_message, Toast.LENGTH_SHORT).show();
					}
    		    });
    		    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
    		           
					public void onClick(DialogInterface dialog, int id) {
    		                dialog.cancel();
    		           }
    		    });    		    
    		    dialog = builder.create();    		    
    		    break;
    		default:
    			// Unknown ids return null, which tells the activity that no dialog exists for that
    			// id.
    			dialog = null;
    			break;
    	}
    	return dialog;
    }
    
    private void setPreferenceDependencies() {
        Preference pollingInterval = getPreferenceManager().findPreference("polling_interval");
        // The interval preference is absent when push is supported, because
        // setupPollingPreferences is then skipped.
        if (pollingInterval != null) {
        	pollingInterval.setDependency("polling_enabled");
        }
    }
    
    private PreferenceScreen createPreferenceHeirarchy() {
        // Root
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        return addNotificationPreferences(root);
    }
    
    private PreferenceScreen addNotificationPreferences(PreferenceScreen root) {
    	PreferenceCategory notificationsCategory = new PreferenceCategory(this);
    	notificationsCategory.setTitle(R.string.messages_category_title);
    	root.addPreference(notificationsCategory);
        
        //Delete all button
        Preference deleteNotifications = new Preference(this);
        deleteNotifications.setTitle(R.string.delete_all_button);
        deleteNotifications.setSummary(R.string.delete_all_button_summary);
        
        deleteNotifications.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			public boolean onPreferenceClick(Preference preference) {
				showDialog(DELETE_ALL_CONFIRMATION_DIALOG);
				return true;
			}
		});
        notificationsCategory.addPreference(deleteNotifications);
        
        PreferenceCategory networkCategory = new PreferenceCategory(this);
        networkCategory.setTitle(R.string.network_category_title);
        root.addPreference(networkCategory);        

        // Polling preferences appear only on devices without push support.
        if (!PushNotificationUtils.supportsPush()) {
        	setupPollingPreferences(networkCategory);
        }
    	
        RingtonePreference notificationSoundPref = new RingtonePreference(this);
        notificationSoundPref.setTitle(R.string.notification_ringtone_title);
        notificationSoundPref.setSummary(R.string.notification_ringtone_summary);
        // The chosen ringtone is stored in the default shared preferences under this key.
        notificationSoundPref.setKey("notification_sound");
        notificationSoundPref.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
        notificationSoundPref.setShowDefault(true);
        notificationSoundPref.setShowSilent(true);
        networkCategory.addPreference(notificationSoundPref);
        
        CheckBoxPreference vibrationEnabled = new CheckBoxPreference(this);
        vibrationEnabled.setKey("notification_vibration");
        vibrationEnabled.setTitle(R.string.notification_vibration_title);
        vibrationEnabled.setSummary(R.string.notification_vibration_summary);
        // Vibration counts as on until the user has stored a choice.
        vibrationEnabled.setDefaultValue(true);
        networkCategory.addPreference(vibrationEnabled);
    	
    	return root;
    }
    
    private void setupPollingPreferences(PreferenceCategory networkCategory) {
        CheckBoxPreference pollingEnabled = new CheckBoxPreference(this);
        pollingEnabled.setKey("polling_enabled");
        pollingEnabled.setTitle(R.string.polling_enabled_title);
        pollingEnabled.setSummary(R.string.polling_enabled_summary);
        pollingEnabled.setDefaultValue(true);
        pollingEnabled.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				PollingManager poller = ((UwnNotifierApplication)getApplication()).getPollingManager();
				// newValue is the checkbox's new Boolean state; checking it starts polling, and
				// clearing it stops background polling.
				boolean enabled = (Boolean) newValue;
				if (enabled)
					poller.startPolling(true);
				else {
					poller.stopBackgroundPolling();
				}
				// Returning false here would reject the change and leave the stored value
				// unchanged.
				return true; //propogate value change
			}
		});
        networkCategory.addPreference(pollingEnabled);        
        
        ListPreference pollingInterval = new ListPreference(this);
        
        String minuteEnabledString = PreferenceManager.getDefaultSharedPreferences(this).getString("minuteEnabled", null);
        // A missing value counts as false, and the comparison ignores case, so "TRUE" also enables
        // the minute label and value arrays.
        boolean minuteEnabled = (minuteEnabledString == null ? false : minuteEnabledString.equalsIgnoreCase("true"));
        int pollingLablesId = minuteEnabled ? R.array.polling_interval_labels_minute : R.array.polling_interval_labels;
        int pollingValuesId = minuteEnabled ? R.array.polling_interval_values_minute : R.array.polling_interval_values;
        
        pollingInterval.setEntries(pollingLablesId);
        pollingInterval.setEntryValues(pollingValuesId);
        pollingInterval.setDialogTitle(R.string.polling_interval_dialog_title);
        pollingInterval.setKey("polling_interval");
        pollingInterval.setTitle(R.string.polling_interval_title);
        pollingInterval.setSummary(R.string.polling_interval_summary);
        
        String[] pollingIntervalValuesArray = getResources().getStringArray(pollingValuesId);
        // The default interval is the last entry of whichever values array was chosen.
        pollingInterval.setDefaultValue(pollingIntervalValuesArray[pollingIntervalValuesArray.length - 1]);
        pollingInterval.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String intervalStr = (String) newValue;
				// The stored value is treated as minutes and converted to milliseconds, for
				// example "15" becomes 15 * 60 * 1000 = 900000. A non-numeric value would make
				// Integer.valueOf throw NumberFormatException.
				int intervalInt = Integer.valueOf(intervalStr);
				intervalInt = intervalInt * 60 * 1000;
				PollingManager poller = ((UwnNotifierApplication)getApplication()).getPollingManager();
				poller.startPolling(intervalInt);
				return true; //propogate value change
			}
		});
        networkCategory.addPreference(pollingInterval);    	
    }
    
    private void deleteAllMessages() {
    	Log.i("UwnNotifier", "Deleting all messages");
    	Uri notificationsUri = Uri.parse("content://com.pelrira.utsadev.android.provider/notifications");
		// With no selection, every row under the notifications URI is deleted.
		getContentResolver().delete(notificationsUri, null, null);    		    	
    }    
}
