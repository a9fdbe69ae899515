package com.g5e.pilotbr1;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.analytics.tracking.android.GoogleAnalytics;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Device, log and data services for the engine (through j) and for the Java shell.
 */
public class Utils {
	private static final String TAG = "pilots";

	/** Text table that holds the video subtitles; Subtitres reads up to strings[164]. */
	private static final int SUBTITRES_STRINGS = 165;

	public static String TapTheScreen = "Tap the screen to continue";
	/** Whether the last loaded text table was in the current language rather than in English. */
	public static boolean SupportString = false;

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void error(String msg, Throwable e) {
		Log.e(TAG, msg, e);
	}

	public static void trace(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * Logs the event and sends it through the default tracker App.onCreate sets.
	 */
	public static void traceLog(String category, String action, int value) {
		Log.i(TAG, "traceLog: " + category + ", " + action + ", " + value);
		GoogleAnalytics.getInstance(App.sActivity).getDefaultTracker().sendEvent(category, action, null, (long) value);
	}

	public static void traceLog(int aCallType, int aPointId) {
		traceLog("traceLog", "callType=" + aCallType + ", pointId=" + aPointId, aPointId);
	}

	public static void traceFreeMemory() {
		Runtime rt = Runtime.getRuntime();
		trace("free memory: " + rt.freeMemory() / 1024 + " of " + rt.totalMemory() / 1024 + " KB");
	}

	public static String getPackageName() {
		return App.sActivity.getPackageName();
	}

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static boolean isAmazon() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isNook() {
		return "BarnesAndNoble".equalsIgnoreCase(Build.MANUFACTURER) || "BN LLC".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/** The freemium build: the full game comes only through a purchase. */
	public static boolean isFullVersion() {
		return false;
	}

	public static String getDefaultLocale() {
		return Locale.getDefault().getLanguage().toLowerCase(Locale.US);
	}

	public static String getDataDirectory() {
		return App.sActivity.getFilesDir().getAbsolutePath();
	}

	/** Returns null when the expansion files have no such file. */
	public static byte[] loadAsset(String aFileName) throws Exception {
		AssetFileDescriptor afd = ExpansionHelper.getAssetFileDescriptor(aFileName);
		if (afd == null)
			return null;
		InputStream in = afd.createInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static boolean isFileExist(String aFileName) {
		return ExpansionHelper.containFile(aFileName);
	}

	/**
	 * Text table aText, one string a line: texts/<aText>_<lang>.txt in the current language, else
	 * in English. The table that holds the subtitle lines also goes to the video's subtitles.
	 */
	public static String[] loadStrings(int aText) throws Exception {
		String file = "texts/" + aText + "_" + getDefaultLocale() + ".txt";
		SupportString = ExpansionHelper.containFile(file);
		if (!SupportString)
			file = "texts/" + aText + "_en.txt";
		AssetFileDescriptor afd = ExpansionHelper.getAssetFileDescriptor(file);
		if (afd == null)
			return new String[0];
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(afd.createInputStream(), "UTF-8"));
		try {
			for (String line; (line = reader.readLine()) != null;)
				lines.add(line);
		} finally {
			reader.close();
		}
		String[] strings = lines.toArray(new String[lines.size()]);
		if (strings.length >= SUBTITRES_STRINGS)
			App.sActivity.videoView.subtitres.initSubtitres(strings);
		return strings;
	}

	public static boolean hasConnection() {
		ConnectivityManager cm = (ConnectivityManager) App.sActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getImei() {
		TelephonyManager tm = (TelephonyManager) App.sActivity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static void reportBuy() {
		BillingHelper.showMessage(BillingHelper.STORE_PURCHASE_COMPLETE);
	}

	public static void alreadyOwned() {
		BillingHelper.showMessage(BillingHelper.STORE_PURCHASE_COMPLETE);
	}
}
