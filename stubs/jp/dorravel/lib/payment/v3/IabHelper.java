package jp.dorravel.lib.payment.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the store's in-app billing service and its client (the service is not rebuilt).
 * The store is this process: SKUs a test registered, purchases made and not consumed, and a paid
 * switch that is off, so a purchase answers "user canceled" unless a test's own call set it paid.
 * State is static because every task makes its own helper. No signature is made: the store's key
 * does not exist here, so purchases carry an empty signature.
 */
public class IabHelper implements IabHelperInterface {

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	private static final Map<String, SkuInfo> registeredSkus = new LinkedHashMap<String, SkuInfo>();
	private static final Map<String, PurchaseData> ownedPurchases = new LinkedHashMap<String, PurchaseData>();
	private static boolean paid = false;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean disposed = false;

	public IabHelper(Context context, String base64Key) {
		this.context = context;
	}

	/**
	 * Test call: the store knows this SKU (its details are answered, its purchases get this type).
	 */
	public static synchronized void registerSku(String sku, PurchaseType type, String price) {
		registeredSkus.put(sku, new SkuInfo(sku, type, price));
	}

	/**
	 * Test call: true makes the next purchases succeed as paid; false (the default) cancels them.
	 */
	public static synchronized void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * Test call: forgets registered SKUs and owned purchases, and sets unpaid.
	 */
	public static synchronized void reset() {
		registeredSkus.clear();
		ownedPurchases.clear();
		paid = false;
	}

	@Override
	public void startSetup(final IabListener.OnIabSetupFinishedListener listener) {
		answer(new Runnable() {
			@Override
			public void run() {
				// Setup always succeeds here; Play billing can answer that billing is unavailable
				// instead.
				listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	@Override
	public void queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
			final IabListener.QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory();
		synchronized (IabHelper.class) {
			for (PurchaseData purchase : ownedPurchases.values()) {
				inventory.addPurchase(purchase);
			}
			if (querySkuDetails) {
				// With SKU lists given, only the registered SKUs among them are answered.
				List<String> asked = null;
				if (moreItemSkus != null || moreSubsSkus != null) {
					asked = new ArrayList<String>();
					if (moreItemSkus != null) asked.addAll(moreItemSkus);
					if (moreSubsSkus != null) asked.addAll(moreSubsSkus);
				}
				for (SkuInfo info : registeredSkus.values()) {
					if (asked == null || asked.contains(info.getSku())) {
						inventory.addSkuInfo(info);
					}
				}
			}
		}
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	@Override
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			final IabListener.OnIabPurchaseFinishedListener listener, String extraData) {
		final IabResult result;
		final PurchaseData purchase;
		synchronized (IabHelper.class) {
			if (ownedPurchases.containsKey(sku)) {
				result = new IabResult(IabResult.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned: " + sku);
				purchase = ownedPurchases.get(sku);
			} else if (!paid) {
				result = new IabResult(IabResult.BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
				purchase = null;
			} else {
				SkuInfo info = registeredSkus.get(sku);
				// An unregistered SKU is still sold here, as in-app; the Play store refuses a
				// product it does not know.
				PurchaseType type = info != null ? info.getType() : PurchaseType.inapp;
				purchase = createPurchase(type, sku, extraData);
				ownedPurchases.put(sku, purchase);
				result = new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Success");
			}
		}
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onIabPurchaseFinished(result, purchase);
			}
		});
	}

	private PurchaseData createPurchase(PurchaseType type, String sku, String developerPayload) {
		try {
			JSONObject json = new JSONObject()
					.put("orderId", "ORDER." + UUID.randomUUID())
					.put("packageName", context.getPackageName())
					.put("productId", sku)
					.put("purchaseTime", System.currentTimeMillis())
					.put("purchaseState", 0)
					.put("developerPayload", developerPayload)
					.put("purchaseToken", UUID.randomUUID().toString());
			return new PurchaseData(type, json.toString(), "");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void consume(final PurchaseData purchase, final IabListener.OnConsumeFinishedListener listener) {
		final IabResult result;
		synchronized (IabHelper.class) {
			PurchaseData owned = purchase != null ? ownedPurchases.get(purchase.getSku()) : null;
			if (owned != null && owned.getPurchaseToken().equals(purchase.getPurchaseToken())) {
				ownedPurchases.remove(purchase.getSku());
				result = new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
			} else {
				result = new IabResult(IabResult.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned.");
			}
		}
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	/**
	 * No purchase screen is started, so no activity result belongs to this helper.
	 */
	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public void dispose() {
		disposed = true;
	}

	/**
	 * Answers arrive on the main thread, like the service's; a disposed helper's are dropped.
	 */
	private void answer(final Runnable delivery) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!disposed) {
					delivery.run();
				}
			}
		});
	}
}
