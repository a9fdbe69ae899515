/*
 * Static front for buying the full-version unlock: buy and restore record their mode and purchase
 * constant under SurfaceViewStub.LockObject, then on the UI thread lazily create one shared
 * BillingProvider from MarketUtils and start the store request. App calls createProvider at
 * startup and destroy in onDestroy, and it forwards activity results here. Errors in these
 * UI-thread steps are swallowed.
 */
package com.g5e.pilotbr1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.g5e.pilotbr1.billing.BillingProvider;

public class BillingHelper {

	public static final String STORE_PURCHASE_COMPLETE = "STORE_PURCHASE_COMPLETE";
	public static final String STORE_PURCHASE_UNABLE = "STORE_PURCHASE_UNABLE";
	public static final String STORE_PLEASE_WAIT = "STORE_PLEASE_WAIT";
	public static final String STORE_PURCHASE_UNAVAILABLE = "STORE_PURCHASE_UNAVAILABLE";
	public static final String LICENSE_DONT_ALLOW = "LICENSE_DONT_ALLOW";

	private static BillingProvider provider;
	public static boolean restorePurchase = false;
	/**
	 * Both start at 12; buy and restore overwrite only purchaseConstStart.
	 */
	public static int purchaseConstStart = 12;
	public static int purchaseConstCurrent = 12;

	/**
	 * Shows msg in a one-button dialog on the UI thread; any exception while building or showing
	 * it is ignored.
	 */
	public static void showMessage(final String msg) {
		App.sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					AlertDialog alertDialog = new AlertDialog.Builder(App.sActivity).create();
					alertDialog.setMessage(msg);
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
				} catch (Exception e) {
				}
			}
		});
	}

	public static void buyFullVersion(final int purchaseConst) {
		synchronized (SurfaceViewStub.LockObject) {
			// Written under LockObject so readers holding that lock see the mode and the constant
			// together.
			restorePurchase = false;
			purchaseConstStart = purchaseConst;
		}

		App.sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The provider may have failed at startup or been destroyed, so it is created
					// here if still null.
					BillingHelper.createProvider();
					if (provider != null) {
						provider.beginPurchase("com.g5e.pilotbr1.unlock");
					}
				} catch (Exception e) {
				}
			}
		});
	}

	public static void restorePurchase(final int purchaseConst) {
		synchronized (SurfaceViewStub.LockObject) {
			BillingHelper.restorePurchase = true;
			BillingHelper.purchaseConstStart = purchaseConst;
		}

		App.sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					BillingHelper.createProvider();
					if (provider != null) {
						provider.restorePurchases();
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Builds a provider only when none exists, so repeated calls reuse it; after destroy the next
	 * call makes a new one.
	 */
	public static void createProvider() {
		if (provider == null)
			provider = MarketUtils.createBillingProvider();
	}

	public static void destroy() {
		if (BillingHelper.provider != null) {
			BillingHelper.provider.destroy();
			BillingHelper.provider = null;
		}
	}

	public static void onActivityResult(final int requestCode, final int responseCode, final Intent data) {
		// Results that arrive while no provider exists are dropped.
		if (BillingHelper.provider != null) {
			BillingHelper.provider.onActivityResult(requestCode, responseCode, data);
		}
	}

}
