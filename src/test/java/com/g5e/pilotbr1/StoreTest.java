package com.g5e.pilotbr1;

import static com.g5e.pilotbr1.AppTest.engineLog;
import static com.g5e.pilotbr1.AppTest.idle;
import static com.g5e.pilotbr1.AppTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** Purchases in both markets, achievements, the Facebook post and rating the game. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	private static final String UNLOCK = "com.g5e.pilotbr1.unlock";

	/**
	 * The manufacturer is set before BillingHelper.destroy() and the restart, since the tests
	 * expect it to choose Google Play or Amazon; idle() runs answers posted during start-up.
	 */
	private static App startIn(String manufacturer) {
		ShadowBuild.setManufacturer(manufacturer);
		BillingHelper.destroy();
		App app = AppTest.start();
		idle();
		return app;
	}

	private static String lastPurchase() {
		idle();
		List<String> log = engineLog();
		return log.get(log.size() - 1);
	}

	private static void assertPurchases(Collection<String> owned) {
		// Each expected line holds the SKU, the request id passed in and an owned flag; with
		// nothing owned, a buy gives false and the STORE_PURCHASE_UNABLE alert.
		j.BillingHelperBuyFullVersion(5);
		assertEquals("BillingHelperUpdatePurchase1(" + UNLOCK + ", 5, false)", lastPurchase());
		assertEquals(BillingHelper.STORE_PURCHASE_UNABLE, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		j.BillingHelperRestorePurchase(7);
		assertEquals("BillingHelperUpdatePurchase1(" + UNLOCK + ", 7, false)", lastPurchase());

		// With the unlock SKU owned, buy and restore both report true under their own ids, 6 and
		// 8; the finally block empties the shared collection so later tests start with nothing
		// owned.
		owned.add(UNLOCK);
		try {
			j.BillingHelperBuyFullVersion(6);
			assertEquals("BillingHelperUpdatePurchase1(" + UNLOCK + ", 6, true)", lastPurchase());
			j.BillingHelperRestorePurchase(8);
			assertEquals("BillingHelperUpdatePurchase1(" + UNLOCK + ", 8, true)", lastPurchase());
		} finally {
			owned.clear();
		}
	}

	@Test
	public void googlePlayPurchaseAsksStore() {
		startIn("Google");
		assertPurchases(IInAppBillingService.Stub.OWNED_SKUS);
	}

	@Test
	public void amazonPurchaseAsksStore() {
		startIn("Amazon");
		assertPurchases(PurchasingManager.OWNED_SKUS);
	}

	@Test
	public void amazonResumeAsksWhatIsOwned() {
		startIn("Amazon");
		List<String> log = engineLog();
		// On an Amazon start the owned items are asked for, and with none owned the last line
		// reports false with purchaseConstStart as its id.
		assertTrue(log.contains("AppGetBuyStatus()"));
		assertEquals("BillingHelperUpdatePurchase1(" + UNLOCK + ", " + BillingHelper.purchaseConstStart + ", false)", log.get(log.size() - 1));
	}

	@Test
	public void achievementsSignInFirst() {
		App app = AppTest.start();
		// Without an earlier sign-in, platformOnMain is expected not to report
		// NativeGameCircleInited(true); only after showAchivments and idle() is it reported and
		// WAS_SIGNED_IN stored.
		j.platformOnMain();
		idle();
		assertFalse(engineLog().contains("NativeGameCircleInited(true)"));

		j.showAchivments();
		idle();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(app).getNextStartedActivity().getAction());
		assertTrue(engineLog().contains("NativeGameCircleInited(true)"));
		assertTrue(app.getSharedPreferences("PB_GOOGLE_PLAY", Context.MODE_PRIVATE).getBoolean("WAS_SIGNED_IN", false));
		j.sendAchivment(24);
		assertTrue(log("games").isEmpty());

		AppTest.start();
		j.sendAchivment(3);
		idle();
		assertEquals(Collections.singletonList("unlockAchievement achievement_in_the_footsteps_of_wild_animals"), log("games"));

		// Three reports in all are expected by now, the later starts coming after WAS_SIGNED_IN
		// was stored.
		AppTest.start();
		j.platformOnMain();
		idle();
		assertEquals(3, Collections.frequency(engineLog(), "NativeGameCircleInited(true)"));
	}

	@Test
	public void facebookPostGoesToFacebookApp() {
		App app = AppTest.start();
		// The post is expected as an ACTION_SEND intent aimed at the Facebook app's package, its
		// text holding both the link and the message.
		j.FacebookHelperFbPublishFeed("http://example.com/game", "I escaped!");
		idle();
		Intent post = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, post.getAction());
		assertEquals("com.facebook.katana", post.getPackage());
		assertTrue(post.getStringExtra(Intent.EXTRA_TEXT).contains("http://example.com/game"));
		assertTrue(post.getStringExtra(Intent.EXTRA_TEXT).contains("I escaped!"));
	}

	@Test
	public void rateGameOpensStorePage() {
		App app = startIn("Google");
		j.MarketUtilsCallRateGame();
		assertEquals("market://details?id=com.g5e.pilotbr1", shadowOf(app).getNextStartedActivity().getDataString());
		app = startIn("Amazon");
		j.MarketUtilsCallRateGame();
		assertEquals("amzn://apps/android?p=com.g5e.pilotbr1", shadowOf(app).getNextStartedActivity().getDataString());
	}
}
