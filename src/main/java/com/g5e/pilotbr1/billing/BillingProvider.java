package com.g5e.pilotbr1.billing;

import android.content.Intent;

import com.g5e.pilotbr1.BillingHelper;
import com.g5e.pilotbr1.SurfaceViewStub;
import com.g5e.pilotbr1.j;

/**
 * A market's in-app billing. Each tells the engine through updatePurchase.
 */
public interface BillingProvider {
	String SKU_UNLOCK = "com.g5e.pilotbr1.unlock";

	void beginPurchase(String sku);

	void restorePurchases();

	void destroy();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	/** Tells the engine whether the unlock is owned, under LockObject. */
	static void updatePurchase(boolean purchased) {
		synchronized (SurfaceViewStub.LockObject) {
			j.BillingHelperUpdatePurchase1(SKU_UNLOCK, BillingHelper.purchaseConstStart, purchased);
		}
	}
}
