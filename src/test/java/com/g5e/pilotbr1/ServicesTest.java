package com.g5e.pilotbr1;

import static com.g5e.pilotbr1.AppTest.idle;
import static com.g5e.pilotbr1.AppTest.log;
import static com.g5e.pilotbr1.AppTest.obbFile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Engine services, saved records, analytics and crash reports. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/**
	 * Matches Tracker's log prefix, which is the tracking id and then " event: ", so each expected
	 * line reads category, action, label, value.
	 */
	private static final String EVENT = "UA-00000000-1 event: ";

	@Test
	public void engineServicesAnswerFromDeviceAndExpansionFiles() throws Exception {
		App app = AppTest.start();
		// Saved so the finally block can restore it; GERMANY makes "de" the expected language,
		// both from the locale query and in the choice of texts/5_de.txt.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("de", j.UtilsGetDefaultLocale());
			// "Für" is written as UTF-8, so it comes back intact only if the file is decoded as
			// UTF-8; lines are split on the newline, with no empty trailing entry.
			obbFile("texts/5_en.txt", "Start\nFür\n".getBytes("UTF-8"));
			assertArrayEquals(new String[] { "Start", "Für" }, j.UtilsLoadStrings(5));
			// With only the English file present, SupportString stays false; once a file for the
			// current language exists, it is read instead and SupportString becomes true.
			assertFalse(Utils.SupportString);
			obbFile("texts/5_de.txt", "Anfang\n".getBytes("UTF-8"));
			assertArrayEquals(new String[] { "Anfang" }, j.UtilsLoadStrings(5));
			assertTrue(Utils.SupportString);
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals(app.getFilesDir().getAbsolutePath(), j.UtilsGetDataDirectory());

		// The 0 in the middle checks that all bytes come back unchanged; a missing path is
		// expected to give null, not an empty array.
		obbFile("data/level1.bin", new byte[] { 7, 0, 9 });
		assertArrayEquals(new byte[] { 7, 0, 9 }, j.UtilsLoadAsset("data/level1.bin"));
		assertTrue(j.UtilsIsFileExist("data/level1.bin"));
		assertNull(j.UtilsLoadAsset("data/none.bin"));
		assertFalse(j.UtilsIsFileExist("data/none.bin"));

		assertTrue(j.UtilsHasConnection());
		// Clearing the shadowed active network turns the answer that was true by default into
		// false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(j.UtilsHasConnection());

		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		assertEquals("356938035643809", j.UtilsGetImei());

		// Engine trace text is expected under the log tag "pilots".
		j.UtilsTrace("engine says hi");
		assertTrue(log("pilots").contains("engine says hi"));
	}

	@Test
	public void recordsKeepLastValue() {
		AppTest.start();
		// Writing key 7 twice keeps only the later value, 42; key 8 was never written and is
		// expected to read as 0.
		j.SQLHelperAddOrUpdateRecord(7, 1);
		j.SQLHelperAddOrUpdateRecord(7, 42);
		assertEquals(42, j.SQLHelperReadRecord(7));
		assertEquals(0, j.SQLHelperReadRecord(8));
	}

	@Test
	public void tagsAndPurchaseReachTracker() {
		AppTest.start();
		// One tag call is expected to yield three events: the tag itself, then DeviceType and
		// SalesModel, each with a null label and a value of 0.
		j.sendTag("Stage", "Launched");
		assertEquals(Arrays.asList(EVENT + "Stage, Launched, null, 0", EVENT + "DeviceType, Phone, null, 0",
				EVENT + "SalesModel, Freemium, null, 0"), log("analytics"));

		// A 1280x800 dp screen at mdpi makes the restarted app report Tablet instead of Phone.
		RuntimeEnvironment.setQualifiers("w1280dp-h800dp-mdpi");
		AppTest.start();
		j.sendTag("Stage", "Launched");
		assertTrue(log("analytics").contains(EVENT + "DeviceType, Tablet, null, 0"));

		j.UtilsReportBuy();
		// idle() runs the work the purchase report posts, so the two closing events and the
		// completion alert are only there afterwards.
		idle();
		List<String> events = log("analytics");
		assertEquals(Arrays.asList(EVENT + "Stage, Monetized, null, 0", EVENT + "UnlockGame, 0, null, 0"), events.subList(events.size() - 2, events.size()));
		assertEquals(BillingHelper.STORE_PURCHASE_COMPLETE, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void crashesAreReportedCutDown() {
		final List<Throwable> passedOn = new ArrayList<Throwable>();
		// Installed before AppTest.start(); passedOn then shows whether the crash still reaches
		// this earlier handler after the app's own handler.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex));
		AppTest.start();
		RuntimeException crash = new RuntimeException("boom");
		crash.setStackTrace(new StackTraceElement[] { frame("a"), frame("b"), frame("c"), frame("d") });
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		// Of the four frames, only the first three are expected, each followed by "\n".
		String stack = frame("a") + "\n" + frame("b") + "\n" + frame("c") + "\n";
		assertEquals(EVENT + "uncaughtException, boom, " + stack + ", null, 0", last(log("analytics")));
		assertEquals(Arrays.asList(crash), passedOn);

		// Each frame then reads Game. + 150 x + (Game.java:1), which is 168 characters, so three
		// frames with newlines make 507 characters, cut to the first 349.
		String longName = new String(new char[150]).replace('\0', 'x');
		crash.setStackTrace(new StackTraceElement[] { frame(longName), frame(longName), frame(longName) });
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		stack = frame(longName) + "\n" + frame(longName) + "\n" + frame(longName) + "\n";
		assertEquals(EVENT + "uncaughtException, boom, " + stack.substring(0, 349) + ", null, 0", last(log("analytics")));

		// With level 4 and info 17, info=17 is expected in the text and again as the event value,
		// and the level is joined to SoundManager.currentSoundLevel.
		j.AppNativeCrashed(4, 17);
		assertEquals(EVENT + "nativeCrashed, info=17, level=4/" + SoundManager.currentSoundLevel + ", null, 17", last(log("analytics")));
		// While App.exit is set, the crash with info 18 is expected to log nothing, so the last
		// line still holds info=17; the flag is cleared before asserting.
		App.exit = true;
		j.AppNativeCrashed(5, 18);
		App.exit = false;
		assertTrue(last(log("analytics")).contains("info=17"));
	}

	/**
	 * Its toString reads Game.<method>(Game.java:1), the form the expected stack text is built
	 * from.
	 */
	private static StackTraceElement frame(String method) {
		return new StackTraceElement("Game", method, "Game.java", 1);
	}

	private static String last(List<String> lines) {
		return lines.get(lines.size() - 1);
	}
}
