/*
 * Checks how the client intercepts qf-file: URLs: a file: target under external storage is served
 * with a mime type from its extension; a missing file, or one in the app's private files
 * directory, gives null; a content: target is read through the ContentResolver with the provider's
 * type; and other URLs are left to the web view.
 */
package com.pelrira.utsadev.android.utility;

import android.net.Uri;
import android.os.Environment;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.pelrira.utsadev.android.AppTestCase;
import com.pelrira.utsadev.android.activity.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UnwiredWebViewClientTest extends AppTestCase {

	@Test
	public void servesQfFileUrlsFromFilesAndContent() throws Exception {
		MainActivity activity = this.start(null);
		UnwiredWebView webView = new UnwiredWebView(activity);
		UnwiredWebViewClient client = new UnwiredWebViewClient(activity, webView);
		// Once the view and client are built, the user agent ends with " / qf-file".
		assertTrue(webView.getSettings().getUserAgentString().endsWith(" / qf-file"));

		File page = new File(Environment.getExternalStorageDirectory(), "page.html");
		Files.write(page.toPath(), "<p>file</p>".getBytes(StandardCharsets.UTF_8));
		WebResourceResponse file = client.shouldInterceptRequest((WebView) webView, "qf-file:file://" + page.getPath());
		assertEquals("text/html", file.getMimeType());
		assertEquals("<p>file</p>", new String(file.getData().readAllBytes(), StandardCharsets.UTF_8));
		assertNull(client.shouldInterceptRequest((WebView) webView, "qf-file:file:///no/such/file.html"));
		File privateFile = new File(this.app.getFilesDir(), "page.html");
		Files.write(privateFile.toPath(), "<p>private</p>".getBytes(StandardCharsets.UTF_8));
		// Only external storage is served: the same file name in the private files directory gives
		// null, like a missing file.
		assertNull(client.shouldInterceptRequest((WebView) webView, "qf-file:file://" + privateFile.getPath()));

		// The stream is registered on the shadow resolver, so the body comes from it while the
		// MIME type is the provider's getType for a notification item URI.
		Uri image = Uri.withAppendedPath(NOTIFICATIONS, "7");
		shadowOf(this.app.getContentResolver()).registerInputStream(image,
				new ByteArrayInputStream("image".getBytes(StandardCharsets.UTF_8)));
		WebResourceResponse content = client.shouldInterceptRequest((WebView) webView, "qf-file:" + image);
		assertEquals("vnd.android.cursor.item/vnd.unwirednation.notification", content.getMimeType());
		assertEquals("image", new String(content.getData().readAllBytes(), StandardCharsets.UTF_8));

		// A URL without the qf-file: prefix gives null, so the web view loads it itself.
		assertNull(client.shouldInterceptRequest((WebView) webView, "https://www.notify-host.example/home"));
	}
}
