// Stand-in for Amazon in-app purchasing's PurchasingManager: the store sells nothing and owns only
// what a test puts in OWNED_SKUS; answers reach the observer later, on the UI thread, as the
// real SDK's do.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class PurchasingManager {
	public static final Set<String> OWNED_SKUS = new HashSet<String>();

	private static BasePurchasingObserver observer;

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
	}

	public static void initiateGetUserIdRequest() {
		answer(new Runnable() {
			@Override
			public void run() {
				observer.onGetUserIdResponse(new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL));
			}
		});
	}

	public static void initiatePurchaseRequest(final String sku) {
		answer(new Runnable() {
			@Override
			public void run() {
				observer.onPurchaseResponse(new PurchaseResponse(OWNED_SKUS.contains(sku)
						? PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED : PurchaseResponse.PurchaseRequestStatus.FAILED));
			}
		});
	}

	public static void initiatePurchaseUpdatesRequest(Offset offset) {
		answer(new Runnable() {
			@Override
			public void run() {
				Set<Receipt> receipts = new HashSet<Receipt>();
				for (String sku : OWNED_SKUS)
					receipts.add(new Receipt(sku));
				observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
						PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, receipts));
			}
		});
	}

	private static void answer(Runnable response) {
		new Handler(Looper.getMainLooper()).post(response);
	}
}
