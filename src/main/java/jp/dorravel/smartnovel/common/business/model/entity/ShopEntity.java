/*
 * Models one shop row. The two offer wall rows come from the factory methods with fixed ids, and
 * any other id is a coin item that goes through the purchase flow. The label is the only mutable
 * field and is set after construction.
 */
package jp.dorravel.smartnovel.common.business.model.entity;

/**
 * One shop row: a coin item (id from payment_item_ids) or an offer wall row (Noah or Tapjoy).
 */
public class ShopEntity {
    private static final String NOAH_SHOP_ID = "noah";
    private static final String TAPJOY_SHOP_ID = "tapjoy";

    private final String id;
    private final String title;
    private final String subtitle;
    /**
     * True only for rows built with that flag, such as the Tapjoy factory row; MainActivity checks
     * it before the Noah id.
     */
    private final boolean tapjoyAd;
    /**
     * The shop's callback URL.
     */
    private String label;

    public ShopEntity(final String id, final String title, final String subtitle, final boolean tapjoyAd) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.tapjoyAd = tapjoyAd;
    }

    public static ShopEntity createNoahShop() {
        return new ShopEntity(NOAH_SHOP_ID, "Noah", "Free coins", false);
    }

    public static ShopEntity createTapjoyShop() {
        return new ShopEntity(TAPJOY_SHOP_ID, "Tapjoy", "Free coins", true);
    }

    /**
     * Compares the id only, so any row built with the id "noah" counts as the Noah shop, whatever
     * its other fields.
     */
    public boolean isNoahShop() {
        return NOAH_SHOP_ID.equals(id);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isTapjoyAd() {
        return tapjoyAd;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }
}
