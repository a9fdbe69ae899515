package com.g5e.pilotbr1.billing;

import android.content.Intent;

/**
 * A market's in-app billing. Each tells the engine with j.BillingHelperUpdatePurchase1.
 */
public interface BillingProvider {
	String SKU_UNLOCK = "com.g5e.pilotbr1.unlock";

	void beginPurchase(String sku);

	void restorePurchases();

	void destroy();

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
