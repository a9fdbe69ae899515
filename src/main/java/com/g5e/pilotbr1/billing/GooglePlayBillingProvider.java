/*
 * Runs purchase and restore calls against the Play billing service (API version 3, in-app items)
 * and reports ownership of the unlock through BillingProvider.updatePurchase. The constructor
 * starts binding. whenConnected runs work at once when the service is connected, parks it in
 * pending while binding is under way, and fails it if binding never started. beginPurchase
 * launches the store's buy screen, whose answer comes back through onActivityResult under
 * REQUEST_PURCHASE. destroy unbinds.
 */
package com.g5e.pilotbr1.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.g5e.pilotbr1.App;
import com.g5e.pilotbr1.BillingHelper;
import com.g5e.pilotbr1.Utils;

import java.util.ArrayList;

/**
 * Google Play in-app billing: binds the store's billing service; the buy screen's result comes
 * back through onActivityResult.
 */
public class GooglePlayBillingProvider implements BillingProvider, ServiceConnection {
	private static final int REQUEST_PURCHASE = 10001;
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

	/**
	 * False when bindService refused the request; no connection will come, so whenConnected fails
	 * instead of waiting.
	 */
	private final boolean bound;
	private IInAppBillingService service;
	/** Store work asked for before the service connected; run once it does. */
	private Runnable pending;

	public GooglePlayBillingProvider() {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		bound = App.sActivity.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = IInAppBillingService.Stub.asInterface(binder);
		// Cleared before running, so the same work never runs twice.
		if (pending != null) {
			Runnable work = pending;
			pending = null;
			work.run();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// With bound still true, later calls park their work in pending again until the service
		// reconnects.
		service = null;
	}

	/**
	 * Only one piece of work can wait: a second request before the connection replaces the first,
	 * which then never runs.
	 */
	private void whenConnected(Runnable work) {
		if (service != null)
			work.run();
		else if (bound)
			pending = work;
		else
			fail(BillingHelper.STORE_PURCHASE_UNAVAILABLE);
	}

	@Override
	public void beginPurchase(final String sku) {
		whenConnected(new Runnable() {
			@Override
			public void run() {
				try {
					// The last argument is the developer payload, sent empty.
					Bundle buy = service.getBuyIntent(3, Utils.getPackageName(), sku, "inapp", "");
					int response = buy.getInt("RESPONSE_CODE");
					// An item already owned is reported as owned without opening the buy screen.
					if (response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
						BillingProvider.updatePurchase(true);
					} else if (response == BILLING_RESPONSE_RESULT_OK) {
						PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
						App.sActivity.startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_PURCHASE, new Intent(), 0, 0, 0);
					} else {
						fail(BillingHelper.STORE_PURCHASE_UNABLE);
					}
				} catch (Exception e) {
					// Any exception is logged and reported as unavailable, including a remote
					// failure or a missing BUY_INTENT that makes buyIntent null.
					Utils.error("getBuyIntent failed", e);
					fail(BillingHelper.STORE_PURCHASE_UNAVAILABLE);
				}
			}
		});
	}

	@Override
	public void restorePurchases() {
		whenConnected(new Runnable() {
			@Override
			public void run() {
				try {
					// The continuation token is null, so only the first page of owned items is
					// read.
					Bundle owned = service.getPurchases(3, Utils.getPackageName(), "inapp", null);
					ArrayList<String> skus = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					// True only when the code is OK and the list names SKU_UNLOCK. A non-OK code
					// or a missing list reports false and shows no message.
					BillingProvider.updatePurchase(owned.getInt("RESPONSE_CODE") == BILLING_RESPONSE_RESULT_OK && skus != null && skus.contains(SKU_UNLOCK));
				} catch (Exception e) {
					Utils.error("getPurchases failed", e);
					fail(BillingHelper.STORE_PURCHASE_UNAVAILABLE);
				}
			}
		});
	}

	@Override
	public void destroy() {
		// Unbinds only when binding was accepted in the constructor.
		if (bound)
			App.sActivity.unbindService(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PURCHASE)
			return;
		// RESULT_OK with data counts as owned when RESPONSE_CODE is 0. A missing extra also reads
		// as 0. A cancel, missing data or any other code shows the unable message.
		if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("RESPONSE_CODE", 0) == BILLING_RESPONSE_RESULT_OK)
			BillingProvider.updatePurchase(true);
		else
			fail(BillingHelper.STORE_PURCHASE_UNABLE);
	}

	private static void fail(String message) {
		// Every failure first reports the unlock as not owned, then shows the message.
		BillingProvider.updatePurchase(false);
		BillingHelper.showMessage(message);
	}
}
