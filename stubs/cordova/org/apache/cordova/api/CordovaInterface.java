/*
 * Stand-in for Apache Cordova 2.x's org.apache.cordova.api.CordovaInterface, which no
 * registry serves: only the member that UnwiredWebViewClient uses.
 */
package org.apache.cordova.api;

import android.app.Activity;

public interface CordovaInterface {

	Activity getActivity();
}
