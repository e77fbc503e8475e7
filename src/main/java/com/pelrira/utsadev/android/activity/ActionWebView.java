package com.pelrira.utsadev.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.pelrira.utsadev.R;

/**
 * Shows the page of a GET_URL action or of a POST_URL answer.
 */
public class ActionWebView extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		setTitle(getIntent().getStringExtra("display_text"));

		WebView webView = (WebView) findViewById(R.id.embeddedWebView);
		webView.loadUrl(getIntent().getStringExtra("action_data"));
	}
}
