/*
 * Four callback interfaces, one for each asynchronous helper operation: setup, inventory query,
 * purchase flow and consume.
 */
package jp.dorravel.lib.payment.v3;

/**
 * Callbacks of the billing helper's asynchronous operations.
 */
public interface IabListener {

	interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, PurchaseData info);
	}

	interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	/**
	 * Unlike the purchase listener, this one takes the purchase before the result.
	 */
	interface OnConsumeFinishedListener {
		void onConsumeFinished(PurchaseData purchase, IabResult result);
	}
}
