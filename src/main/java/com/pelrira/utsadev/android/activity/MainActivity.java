/*
 * Builds an UnwiredWebView as the screen, then on a background thread either registers the device,
 * when no device id is stored in the default shared preferences, or fetches the application
 * settings. Back on the UI thread it loads the page from the intent's data URI when launched from
 * a URI notification, and otherwise the home URL. onResume reloads the home page when the config
 * asks for it or when home is flagged for refresh. onPause and onResume report the active state
 * through onDeactivate and onActivate.
 */
package com.pelrira.utsadev.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.pelrira.utsadev.R;
import com.pelrira.utsadev.android.PreferenceKeys;
import com.pelrira.utsadev.android.UwnNotifierApplication;
import com.pelrira.utsadev.android.service.KinitaMessengerService;
import com.pelrira.utsadev.android.ui.DialogFactory;
import com.pelrira.utsadev.android.ui.MainOptionMenu;
import com.pelrira.utsadev.android.utility.ActiveStateManager;
import com.pelrira.utsadev.android.utility.HomeHelper;
import com.pelrira.utsadev.android.utility.PushNotificationUtils;
import com.pelrira.utsadev.android.utility.UnwiredWebView;
import com.pelrira.utsadev.android.utility.UnwiredWebViewClient;
import com.pelrira.utsadev.generated.ConfigConstants;

import org.apache.cordova.api.CordovaInterface;

/**
 * The launcher: registers the device or refreshes its settings, then shows the
 * home page, or the page of a URI message, in an UnwiredWebView.
 */
public class MainActivity extends Activity implements CordovaInterface, ActiveActivity {

	private UnwiredWebView webView;
	/**
	 * Both helpers are built with this activity at construction, before onCreate runs.
	 */
	private ActiveStateManager activeStateManager = new ActiveStateManager(this);
	private MainOptionMenu optionMenu = new MainOptionMenu(this);

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.webView = new UnwiredWebView(this);
		this.webView.setWebViewClient(new UnwiredWebViewClient(this, this.webView));
		setContentView(this.webView);

		// The web service calls run off the UI thread, and onPostExecute runs on it. So the page
		// loads only after the register or settings call returns, whatever it returned.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				UwnNotifierApplication application = (UwnNotifierApplication) getApplication();
				String deviceId = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString(PreferenceKeys.DEVICE_ID, null);
				if (deviceId == null) {
					// Push or polling starts only when registerDevice returns true; a failed
					// registration starts neither.
					if (application.getWebService().registerDevice(MainActivity.this)) {
						PushNotificationUtils.enablePushOrStartPolling(application);
					}
				} else {
					application.getWebService().getApplicationSettings();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				String url;
				// With the extra present, the page comes from the intent's data string, which may
				// be null; that null reaches loadPage and shows the error dialog.
				if (getIntent().hasExtra(KinitaMessengerService.EXTRA_URI_NOTIFICATION)) {
					url = getIntent().getDataString();
				} else {
					url = HomeHelper.getHomeUrl(MainActivity.this);
				}
				loadPage(url);
			}
		}.execute();
	}

	private void loadPage(String url) {
		// A null URL shows a dialog with only a close button and leaves the home refresh flag as
		// it was.
		if (url == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.homeview_error_dialog_message);
			builder.setPositiveButton(R.string.close, null);
			builder.show();
		} else {
			this.webView.loadUrl(url);
			// Clearing the flag means a later onResume reloads only when RELOAD_HOME_ON_RESUME is
			// set or something flags home again.
			HomeHelper.setHomeNeedsRefresh(this, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		onDeactivate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onActivate();
		String homeUrl = HomeHelper.getHomeUrl(this);
		// onResume also runs right after onCreate, so this check applies on first launch too. A
		// null home URL skips loading here, so no error dialog is shown on resume.
		if ((ConfigConstants.RELOAD_HOME_ON_RESUME || HomeHelper.doesHomeNeedRefresh(this)) && homeUrl != null) {
			loadPage(homeUrl);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return DialogFactory.createDialog(id, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (ConfigConstants.SHOW_NATIVE_MENU) {
			optionMenu.addDefaultMenuItems(menu, true);
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu helper gets the first chance; only an item it doesn't handle falls through to
		// the default handling.
		return optionMenu.handledItemSelected(item) || super.onOptionsItemSelected(item);
	}

	/**
	 * CordovaInterface requires access to the hosting activity, which is this one.
	 */
	public Activity getActivity() {
		return this;
	}

	public void onActivate() {
		activeStateManager.becomeActive();
	}

	public void onDeactivate() {
		activeStateManager.becomeInactive();
	}
}
