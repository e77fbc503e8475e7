package com.pelrira.utsadev.android.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Map;

public class SettingsHelper {

	public static void updateSettings(Context context, Map<String, String> settingsMap) {
		if (settingsMap != null) {
	    	SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
	    	for(String key : settingsMap.keySet()) {
	    		String value = settingsMap.get(key);
	    		Log.d("UwnNotifier", String.format("updateSettings: %s = %s", key, value));
	    		prefEditor.putString(key, value);
	    	}
	    	prefEditor.commit();
	    }
	}
	 
}
