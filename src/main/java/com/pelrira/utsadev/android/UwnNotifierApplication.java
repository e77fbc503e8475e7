/*
 * Application subclass holding one web service, one polling manager and the shared log tag for the
 * process.
 */
package com.pelrira.utsadev.android;

import android.app.Application;

import com.pelrira.utsadev.android.webservice.UwnWebService;

public class UwnNotifierApplication extends Application {
	
	public static final String LOG_TAG = "UwnNotifier";
	
	/**
	 * Both objects are built in field initializers while the application is constructed, each
	 * given this application.
	 */
	private UwnWebService webService = new UwnWebService(this);
	private PollingManager pollingManager = new PollingManager(this);
	
	public UwnNotifierApplication() {
		
	}
	
	public UwnWebService getWebService() {
		return this.webService;
	}

	public PollingManager getPollingManager() {
		return this.pollingManager;
	}
}
