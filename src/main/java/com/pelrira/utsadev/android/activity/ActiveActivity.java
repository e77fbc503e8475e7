package com.pelrira.utsadev.android.activity;

/**
 * An activity that tells the app when it becomes active or inactive.
 */
public interface ActiveActivity {

	void onActivate();

	void onDeactivate();
}
