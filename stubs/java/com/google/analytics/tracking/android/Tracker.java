// Stand-in for Google Analytics v2's Tracker: each event is logged (tag "analytics"), not sent.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i("analytics", trackingId + " event: " + category + ", " + action + ", " + label + ", " + value);
	}
}
