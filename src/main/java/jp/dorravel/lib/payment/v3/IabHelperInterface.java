package jp.dorravel.lib.payment.v3;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/**
 * The billing helper as the payment tasks use it; every answer reaches its listener on the main
 * thread.
 */
public interface IabHelperInterface {

	/**
	 * Setup is the first call on a helper; its listener gets an IabResult on the main thread, like
	 * every other listener here.
	 */
	void startSetup(IabListener.OnIabSetupFinishedListener listener);

	/**
	 * Answers with an Inventory through the listener, or throws IabAsyncInProgressException
	 * instead of answering.
	 */
	void queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
			IabListener.QueryInventoryFinishedListener listener) throws IabHelper.IabAsyncInProgressException;

	/**
	 * requestCode is matched later by handleActivityResult, so the activity must pass its results
	 * there for this listener to be called.
	 */
	void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			IabListener.OnIabPurchaseFinishedListener listener, String extraData) throws IabHelper.IabAsyncInProgressException;

	void consume(PurchaseData purchase, IabListener.OnConsumeFinishedListener listener) throws IabHelper.IabAsyncInProgressException;

	/**
	 * Returns true when the result belonged to a purchase flow of this helper.
	 */
	boolean handleActivityResult(int requestCode, int resultCode, Intent data);

	void dispose();
}
