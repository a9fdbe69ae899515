/*
 * Chooses the store from Utils.isAmazon, both for the billing provider to create and for the store
 * page opened to rate the game.
 */
package com.g5e.pilotbr1;

import android.content.Intent;
import android.net.Uri;

import com.g5e.pilotbr1.billing.AmazonBillingProvider;
import com.g5e.pilotbr1.billing.BillingProvider;
import com.g5e.pilotbr1.billing.GooglePlayBillingProvider;

/**
 * The device's market: Amazon's store on Amazon devices, Google Play elsewhere.
 */
public class MarketUtils {

	public static BillingProvider createBillingProvider() {
		if (Utils.isAmazon())
			return new AmazonBillingProvider();
		return new GooglePlayBillingProvider();
	}

	public static void callRateGame() {
		// The prefix is completed with the package name, so the store opens this app's own page.
		String page = Utils.isAmazon() ? "amzn://apps/android?p=" : "market://details?id=";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page + Utils.getPackageName()));
		// NEW_TASK lets the store page start in a task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		App.sActivity.startActivity(intent);
	}
}
