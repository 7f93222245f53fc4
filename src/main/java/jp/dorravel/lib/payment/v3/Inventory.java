package jp.dorravel.lib.payment.v3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Owned purchases and SKU details from a store query, each keyed by SKU.
 */
public class Inventory {

	public interface InventoryFilter {
		boolean accept(PurchaseData data);
	}

	/**
	 * LinkedHashMap keeps the order in which SKUs were first added, so lists come back in that
	 * order. A repeated SKU replaces the value but keeps its place.
	 */
	private final Map<String, PurchaseData> purchases = new LinkedHashMap<String, PurchaseData>();
	private final Map<String, SkuInfo> skuInfos = new LinkedHashMap<String, SkuInfo>();

	public void addPurchase(PurchaseData purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	public void addSkuInfo(SkuInfo skuInfo) {
		skuInfos.put(skuInfo.getSku(), skuInfo);
	}

	/**
	 * A null filter returns every purchase.
	 */
	public List<PurchaseData> getPurchases(InventoryFilter filter) {
		// A new list on each call, so callers may change it without touching the inventory.
		List<PurchaseData> list = new ArrayList<PurchaseData>();
		for (PurchaseData purchase : purchases.values()) {
			if (filter == null || filter.accept(purchase)) {
				list.add(purchase);
			}
		}
		return list;
	}

	public List<SkuInfo> getSkuInfoList() {
		return new ArrayList<SkuInfo>(skuInfos.values());
	}

	/**
	 * Adds the other inventory's entries, replacing those with the same SKU; null adds nothing.
	 */
	public void merge(Inventory other) {
		if (other != null) {
			// putAll replaces same-SKU entries where they stand and appends new SKUs at the end.
			purchases.putAll(other.purchases);
			skuInfos.putAll(other.skuInfos);
		}
	}
}
