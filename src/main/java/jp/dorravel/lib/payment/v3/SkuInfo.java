package jp.dorravel.lib.payment.v3;

/**
 * Store details of one SKU; plain fields, so SkuListTask can cache it with Gson.
 */
public class SkuInfo {

	/**
	 * Gson reads and writes these fields by name, so renaming one breaks JSON that was already
	 * cached.
	 */
	private String sku;
	private PurchaseType type;
	private String price;

	public SkuInfo(String sku, PurchaseType type, String price) {
		this.sku = sku;
		this.type = type;
		this.price = price;
	}

	public String getSku() {
		return sku;
	}

	public PurchaseType getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}
}
