/*
 * Turns the store's asynchronous answers into a single owned or not-owned flag for the unlock
 * item, passed to BillingProvider.updatePurchase, with a BillingHelper message on failure. The
 * constructor registers the instance as the purchasing observer, which is how the answers to later
 * purchase and updates requests reach these callbacks. beginPurchase buys the given sku.
 * restorePurchases and a successful user id answer both request every purchase update from the
 * beginning.
 */
package com.g5e.pilotbr1.billing;

import android.content.Intent;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.g5e.pilotbr1.App;
import com.g5e.pilotbr1.BillingHelper;

/**
 * Amazon in-app purchasing: the observer registered with PurchasingManager receives the store's
 * answers; the user id answer leads on to a purchase-updates request.
 */
public class AmazonBillingProvider extends BasePurchasingObserver implements BillingProvider {
	public AmazonBillingProvider() {
		super(App.sActivity);
		PurchasingManager.registerObserver(this);
	}

	@Override
	public void beginPurchase(String sku) {
		PurchasingManager.initiatePurchaseRequest(sku);
	}

	@Override
	public void restorePurchases() {
		PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
	}

	@Override
	public void destroy() {
	}

	/**
	 * Amazon purchases report through the observer callbacks, not activity results, so this stays
	 * empty.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onGetUserIdResponse(GetUserIdResponse response) {
		// On success this starts the same full updates request as restorePurchases. Any other
		// status only shows the unavailable message and leaves the owned flag untouched.
		if (response.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL)
			PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
		else
			BillingHelper.showMessage(BillingHelper.STORE_PURCHASE_UNAVAILABLE);
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		switch (response.getPurchaseRequestStatus()) {
		// An item already owned counts as owned, the same as a completed purchase.
		case SUCCESSFUL:
		case ALREADY_ENTITLED:
			BillingProvider.updatePurchase(true);
			break;
		// An unknown sku is reported as unavailable. Every other failed status falls to default
		// and shows the unable message instead.
		case INVALID_SKU:
			BillingProvider.updatePurchase(false);
			BillingHelper.showMessage(BillingHelper.STORE_PURCHASE_UNAVAILABLE);
			break;
		default:
			BillingProvider.updatePurchase(false);
			BillingHelper.showMessage(BillingHelper.STORE_PURCHASE_UNABLE);
			break;
		}
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		// A failed updates request reports the unlock as not owned and shows the unavailable
		// message.
		if (response.getPurchaseUpdatesRequestStatus() != PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL) {
			BillingProvider.updatePurchase(false);
			BillingHelper.showMessage(BillingHelper.STORE_PURCHASE_UNAVAILABLE);
			return;
		}
		// The flag is ORed over every receipt, so one receipt with SKU_UNLOCK makes it true. Other
		// skus are ignored, and an empty list gives false.
		boolean purchased = false;
		for (Receipt receipt : response.getReceipts())
			purchased |= SKU_UNLOCK.equals(receipt.getSku());
		BillingProvider.updatePurchase(purchased);
	}
}
