package jp.dorravel.lib.payment.v3;

/**
 * Item types of the store; the names are the item type strings the store uses.
 */
public enum PurchaseType {
	/**
	 * PurchaseData stores these names as item type strings, so renaming a constant changes the
	 * stored string.
	 */
	inapp,
	subs,
}
