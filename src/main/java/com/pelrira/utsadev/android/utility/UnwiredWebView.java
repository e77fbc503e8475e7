package com.pelrira.utsadev.android.utility;

import android.content.Context;
import android.util.Log;

import org.apache.cordova.CordovaWebView;

public class UnwiredWebView extends CordovaWebView {
	
	private Context context;
	
	public UnwiredWebView(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public String getProperty(String name, String defaultValue) {
		String value = super.getProperty(name,  defaultValue);
		
		if ("url".equals(name) ) {
			if (! HomeHelper.isSafeUrl(context, value)) {
				Log.e("UwnNotifier", "possible attempt to load unsafe url: " + value + " will not be loaded ");
				value = null;
			}
		}
		
		return value;
	}
}
