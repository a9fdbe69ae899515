// Stand-in for the engine runtime's native context (not rebuilt here): it only logs that it runs.
package com.g5e;

import android.app.Activity;
import android.util.Log;

public class KDNativeContext {
	public KDNativeContext(Activity activity) {
	}

	public void start() {
		Log.i("engine", "KDNativeContext.start");
	}

	public void stop() {
		Log.i("engine", "KDNativeContext.stop");
	}
}
