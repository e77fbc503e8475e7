/*
 * Stand-in for Apache Cordova 2.x's org.apache.cordova.IceCreamCordovaWebViewClient,
 * which no registry serves: only the members that UnwiredWebViewClient uses.
 */
package org.apache.cordova;

import android.webkit.WebViewClient;

import org.apache.cordova.api.CordovaInterface;

public class IceCreamCordovaWebViewClient extends WebViewClient {

	public IceCreamCordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
		super();
	}
}
