/*
 * Drives the app once under Robolectric and prints what a user would see: the activity title, the
 * URL last loaded into the web view, the message of any alert dialog still showing, the option
 * menu titles and the stored device id. main runs the single test through JUnitCore and turns its
 * outcome into the exit status. The test gives a KinitaServer a home URL, makes AsyncTasks queue
 * on a paused executor, starts MainActivity, and then alternates between running queued tasks and
 * idling the main looper until no task is left.
 */
package com.pelrira.utsadev;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelrira.utsadev.android.activity.MainActivity;

import kinita.KinitaServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts UwnNotifier under Robolectric against the
 * Kinita server stand-in, as Android starts its launcher, and prints what the screen holds.
 * Usage: mvn -B -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartApp.class);
		// Each failure's stack trace goes to standard output, which is where the screen report is
		// also printed.
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The exit status is 0 only when the run had no failures, so a calling script can test it.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		JSONObject settings = new JSONObject().put("homeUrl", "https://www.notify-host.example/home");
		KinitaServer server = new KinitaServer(new JSONObject().put("YOUR_APPLICATION_ID", settings));
		PausedExecutorService background = new PausedExecutorService();
		// With a paused executor, AsyncTasks wait in a queue instead of running, and the loop
		// below decides when they run.
		ShadowPausedAsyncTask.overrideExecutor(background);
		try {
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			// runAll returns how many tasks it ran. Each round also idles the main looper so that
			// task callbacks run and can queue more tasks. The loop ends on the first round that
			// runs none.
			while (background.runAll() > 0) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			// This final idle flushes main-thread work that the last tasks posted.
			shadowOf(Looper.getMainLooper()).idle();

			MainActivity activity = controller.get();
			// The cast assumes that MainActivity's whole content view is a WebView, found as the
			// first child of the content frame.
			WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			System.out.println("title:     " + activity.getTitle());
			System.out.println("web view:  " + shadowOf(webView).getLastLoadedUrl());
			// getLatestAlertDialog is null when no dialog was ever built, so the null check comes
			// before isShowing.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("dialog:    " + shadowOf(dialog).getMessage());
			}
			RoboMenu menu = new RoboMenu(activity);
			activity.onCreateOptionsMenu(menu);
			for (int i = 0; i < menu.size(); i++) {
				System.out.println("menu:      " + menu.getItem(i).getTitle());
			}
			// This is the file that PreferenceManager's default preferences use: the package name
			// plus "_preferences", opened in mode 0 (private).
			System.out.println("device id: " + activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0).getString("device_id", null));
		} finally {
			server.stop();
		}
	}
}
