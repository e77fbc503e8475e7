package com.pelrira.utsadev.android.utility;

import android.content.Context;

import com.pelrira.utsadev.android.UwnNotifierApplication;

public class ActiveStateManager {
	private Context hostContext;
	public ActiveStateManager(Context hostContext) {
		this.hostContext = hostContext;
	}
	public void becomeActive() {
		((UwnNotifierApplication) hostContext.getApplicationContext()).getPollingManager().setActive(true);
	}
	
	public void becomeInactive() {
		((UwnNotifierApplication) hostContext.getApplicationContext()).getPollingManager().setActive(false);
	}
}
