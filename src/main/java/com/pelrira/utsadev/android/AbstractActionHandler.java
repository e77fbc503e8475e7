/*
 * Base click listener that stores a context, display text and action data at construction; every
 * click runs the subclass's handleAction, which reads those values back through the getters.
 */
package com.pelrira.utsadev.android;

import android.content.Context;
import android.view.View;

public abstract class AbstractActionHandler implements View.OnClickListener {
	private Context context;
	private String actionData;
	private String displayText;
	
	public AbstractActionHandler(Context activity, String displayText, String actionData) {
		this.context = activity;
		this.actionData = actionData;
		this.displayText = displayText;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View button) {
		// The clicked view is ignored, so every click runs the same action.
		this.handleAction();
	}

	protected abstract void handleAction();
	
	public Context getContext() {
		return this.context;
	}
	
	public String getActionData() {
		return this.actionData;
	}
	
	public String getDisplayText() {
		return this.displayText;
	}
}
