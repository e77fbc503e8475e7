package com.pelrira.utsadev.android.utility;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.FileUtils;
import org.apache.cordova.IceCreamCordovaWebViewClient;
import org.apache.cordova.api.CordovaInterface;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class UnwiredWebViewClient extends IceCreamCordovaWebViewClient {
	private static final String			LOG_TAG			= "UwnNotifier.UnwiredWebViewClient";
	
	public static final String			SCHEME_QF_FILE	= "qf-file";

	private ContentResolver				contentResolver;

	public UnwiredWebViewClient(final CordovaInterface cordova, final CordovaWebView view) {
		super(cordova, view);
		this.contentResolver = cordova.getActivity().getContentResolver();

		// add the qf-file marker to the user agent
		final WebSettings webSettings = view.getSettings();
		final String defaultUserAgent = webSettings.getUserAgentString();
		// Appends rather than replaces, so a default agent "X" becomes "X / qf-file" and existing
		// agent checks still match.
		webSettings.setUserAgentString(defaultUserAgent + " / " + SCHEME_QF_FILE);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
		final Uri uri = Uri.parse(url);
		if (isQuickForgeUri(uri)) {
			return this.processFile(uri);
		} else {
			return super.shouldInterceptRequest(view, url);
		}
	}

	private static boolean isQuickForgeUri(final Uri uri) {
		return SCHEME_QF_FILE.equals(uri.getScheme());
	}

	private WebResourceResponse processFile(final Uri qfUri) {
		WebResourceResponse response = null;
		try {
			final String uriString = qfUri.getSchemeSpecificPart();
			Log.d(LOG_TAG, "processFile uri: " + uriString);

			final Uri uri = Uri.parse(uriString);
			response = this.getFileContents(uri);
		} catch (final IOException e) {
			// Open failures are logged and give null, the same result as an unsupported inner
			// scheme.
			Log.w(LOG_TAG, "processFile could not open uri: " + qfUri, e);
		}

		return response;
	}

	private WebResourceResponse getFileContents(final Uri uri) throws IOException {
		WebResourceResponse response = null;
		String mimeType = null;
		InputStream inputStream = null;

		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			// content:// scheme
			mimeType = this.contentResolver.getType(uri);
			inputStream = this.contentResolver.openInputStream(uri);

			response = new WebResourceResponse(mimeType, "UTF-8", inputStream);
		} else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			// file:// scheme, only for files in external storage, not the app's private files
			final File file = new File(uri.getPath()).getCanonicalFile();
			mimeType = FileUtils.getMimeType(file.getName());
			// The trailing separator makes the storage root itself and a sibling directory such as
			// root2 fail the test. A missing file or one outside the root returns null.
			if (file.exists() && file.getPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator)) {
				inputStream = new FileInputStream(file);
				response = new WebResourceResponse(mimeType, "UTF-8", inputStream);
			}
		}

		return response;
	}
}
