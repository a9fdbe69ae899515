/*
 * Shares a caption and link by sending plain text to the Facebook app. The constructor stores the
 * activity in a static field, and fbPublishFeed builds the share intent on the UI thread and
 * starts it for a result. onActivityResult only logs the result code of that request. A
 * FacebookHelper must be constructed before fbPublishFeed is called, because the static activity
 * stays null until then.
 */
package com.g5e.pilotbr1;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Posts to Facebook by handing the post to the Facebook app (ACTION_SEND, for result).
 */
public class FacebookHelper {
	private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
	/**
	 * Request code that ties the share's result back to onActivityResult, which ignores every
	 * other code.
	 */
	private static final int REQUEST_PUBLISH = 2001;

	/**
	 * Static so the static fbPublishFeed can reach it; each new instance replaces it.
	 */
	private static Activity activity;

	public FacebookHelper(Activity activity, SharedPreferences prefs, Bundle savedInstanceState) {
		FacebookHelper.activity = activity;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PUBLISH)
			Utils.trace("facebook post result: " + resultCode);
	}

	public static void fbPublishFeed(final String aHttpLink, final String aLocaledCaption) {
		// Posted to the UI thread so that callers on any thread can start the activity.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.setPackage(FACEBOOK_PACKAGE);
				intent.putExtra(Intent.EXTRA_SUBJECT, aLocaledCaption);
				// The text holds the caption, a newline, then the link; the subject holds the
				// caption alone.
				intent.putExtra(Intent.EXTRA_TEXT, aLocaledCaption + "\n" + aHttpLink);
				activity.startActivityForResult(intent, REQUEST_PUBLISH);
			}
		});
	}
}
