package jp.dorravel.lib.payment.v3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: its purchase JSON, the store's signature of that JSON and
 * the item type.
 */
public class PurchaseData {

	private final String itemType;
	private final String originalJson;
	private final String signature;
	private final String orderId;
	private final String sku;
	private final String purchaseToken;
	private final Integer purchaseState;

	/**
	 * Throws JSONException only when the text is not a JSON object. Missing keys do not throw.
	 */
	public PurchaseData(PurchaseType itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		// toString() of the enum constant, so getItemType() is the very instance PurchaseType.x.toString() returns.
		this.itemType = itemType.toString();
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		this.orderId = json.optString("orderId");
		this.sku = json.optString("productId");
		this.purchaseToken = json.optString("purchaseToken");
		// optInt returns a primitive, so purchaseState is never null even though it is boxed.
		this.purchaseState = json.optInt("purchaseState");
	}

	/**
	 * The purchase JSON together with its signature, for the server to verify.
	 */
	public String getData() {
		try {
			// The purchase JSON goes in as a string rather than as a nested object, so the signed
			// text is kept exactly. put throws only for invalid names or non-finite numbers, and
			// strings are neither.
			return new JSONObject().put("data", originalJson).put("signature", signature).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getOriginalData() {
		return originalJson;
	}

	public String getItemType() {
		return itemType;
	}

	public String getSku() {
		return sku;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public Integer getPurchaseState() {
		return purchaseState;
	}

	@Override
	public String toString() {
		return "PurchaseData(" + itemType + "): " + originalJson;
	}
}
