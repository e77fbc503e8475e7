/*
 * Stand-in for Apache Cordova 2.x's org.apache.cordova.FileUtils, which no registry
 * serves: only the member that UnwiredWebViewClient uses.
 */
package org.apache.cordova;

import java.net.URLConnection;

public class FileUtils {

	/**
	 * Gets the mime type of a file from the extension of its name.
	 */
	public static String getMimeType(String fileName) {
		return URLConnection.guessContentTypeFromName(fileName);
	}
}
