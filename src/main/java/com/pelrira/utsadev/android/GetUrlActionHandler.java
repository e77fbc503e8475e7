/*
 * Opens the stored URL on click, either in another app through a view intent or inside
 * ActionWebView with the URL and display text passed as extras.
 */
package com.pelrira.utsadev.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelrira.utsadev.android.activity.ActionWebView;

import java.util.Map;

public class GetUrlActionHandler extends AbstractActionHandler {
	
	private boolean isExternal;
	
	public GetUrlActionHandler(Context context, String displayText, String url, Map<String, String> options) {
		super(context, displayText, url);
		
		// Only the exact string "true" under "external" counts, so a missing key or "TRUE" gives
		// false; a null options map throws here.
		this.isExternal = options.containsKey("external") && "true".equals(options.get("external"));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void handleAction() {
		Intent viewIntent = null;
		String urlString = this.getActionData();
		
		if (this.isExternal) {
			Uri url = Uri.parse(urlString);
			viewIntent = new Intent(Intent.ACTION_VIEW, url);
		}
		else {
			viewIntent = new Intent(this.getContext(), ActionWebView.class);
			viewIntent.putExtra("action_data", urlString);
			viewIntent.putExtra("display_text", this.getDisplayText());
		}
		
		this.getContext().startActivity(viewIntent);
	}
}
