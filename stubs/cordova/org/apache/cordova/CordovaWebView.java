/*
 * Stand-in for Apache Cordova 2.x's org.apache.cordova.CordovaWebView, which no
 * registry serves: only the members that UnwiredWebView and UnwiredWebViewClient use.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

public class CordovaWebView extends WebView {

	public CordovaWebView(Context context) {
		super(context);
	}

	/**
	 * Gets a value handed to the hosting activity under the given name in its intent's extras.
	 */
	public String getProperty(String name, String defaultValue) {
		Bundle extras = null;
		if (this.getContext() instanceof Activity) {
			extras = ((Activity) this.getContext()).getIntent().getExtras();
		}
		Object value = extras == null ? null : extras.get(name);
		return value == null ? defaultValue : value.toString();
	}

	/**
	 * Loads the url, or instead the one given by the property "url" when that is set.
	 */
	@Override
	public void loadUrl(String url) {
		// Unlike Cordova 2.x, this also replaces javascript: and about:blank urls.
		String initUrl = this.getProperty("url", null);
		super.loadUrl(initUrl != null ? initUrl : url);
	}
}
