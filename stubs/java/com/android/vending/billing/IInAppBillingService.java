// Stand-in for Google Play's in-app billing service interface. Its Stub is the store: it sells
// nothing (a purchase answers USER_CANCELED) and owns only what a test puts in OWNED_SKUS.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService {
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	class Stub implements IInAppBillingService {
		public static final ArrayList<String> OWNED_SKUS = new ArrayList<String>();

		private static final int BILLING_RESPONSE_RESULT_OK = 0;
		private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
		private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

		/**
		 * Ignores the binder and returns a new Stub, while the real asInterface wraps the bound
		 * service.
		 */
		public static IInAppBillingService asInterface(IBinder binder) {
			return new Stub();
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", OWNED_SKUS.contains(sku) ? BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED : BILLING_RESPONSE_RESULT_USER_CANCELED);
			return answer;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
			// Lacks the purchase data and signature lists that the real answer also carries.
			answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(OWNED_SKUS));
			return answer;
		}
	}
}
