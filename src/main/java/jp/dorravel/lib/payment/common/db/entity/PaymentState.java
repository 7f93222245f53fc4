/*
 * Holds one stored purchase, identified for lookups by its unique order_id rather than the
 * generated id. fromPurchaseDataWithStatus copies the purchase fields from a PurchaseData, gives
 * created_at and updated_at the same time, and marks the row as database version 2.
 * fromPurchaseData passes -1 as the status, which PaymentStateModel reads as "keep the stored
 * status" when it updates a row.
 */
package jp.dorravel.lib.payment.common.db.entity;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import jp.dorravel.lib.payment.v3.PurchaseData;

@DatabaseTable
public class PaymentState extends JsonEntity {

    public PaymentState() {
    }

    /**
     * Used as the ALTER TABLE default for rows from before version 2, and compared against in
     * PaymentStateModel before database_version is written.
     */
    public static final Integer CURRENT_DATABASE_VERSION = 1;

    @Expose
    @DatabaseField(columnName = "database_version", defaultValue = "1")
    private Integer databaseVersion;

    @Expose
    @DatabaseField(columnName = "item_type", defaultValue = "inapp")
    private String itemType;

    /**
     * Unique, so inserting a second row with the same order id fails; insertOrUpdate looks the
     * order id up first and updates that row instead.
     */
    @Expose
    @DatabaseField(columnName = "order_id", unique = true)
    private String orderId;

    @Expose
    @DatabaseField(columnName = "purchase_token")
    private String purchaseToken;

    /**
     * Primitive int, so it is never null; -1 is the value meaning "no status given".
     */
    @Expose
    @DatabaseField(columnName = "status")
    private int status;

    @Expose
    @DatabaseField(columnName = "purchase_state")
    private Integer purchaseState;

    @Expose
    @DatabaseField(columnName = "original_data")
    private String originalData;

    @Expose
    @DatabaseField(columnName = "updated_at")
    private Date updatedAt;

    public static PaymentState fromPurchaseData(PurchaseData data) {
        // Example: fromPurchaseData(data) equals fromPurchaseDataWithStatus(data, -1), so updating
        // with it leaves the stored status column unchanged.
        return fromPurchaseDataWithStatus(data, -1);
    }

    public static PaymentState fromPurchaseDataWithStatus(PurchaseData data, int status) {
        PaymentState state = new PaymentState();
        state.setOriginalData(data.getOriginalData());
        state.setStatus(status);
        state.setOrderId(data.getOrderId());
        state.setPurchaseToken(data.getPurchaseToken());
        state.setPurchaseState(data.getPurchaseState());
        Date now = new Date();
        state.setCreatedAt(now);
        state.setUpdatedAt(now);
        // Always 2 here, which differs from CURRENT_DATABASE_VERSION, so an update made with such
        // an entity writes database_version.
        state.setDatabaseVersion(2);
        state.setItemType(data.getItemType());
        return state;
    }

    public Integer getDatabaseVersion() {
        return databaseVersion;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getStatus() {
        return status;
    }

    public String getOriginalData() {
        return originalData;
    }

    @Override
    public String getIdColumnName() {
        return "order_id";
    }

    @Override
    public Object getIdValue() {
        return getOrderId();
    }

    public Integer getPurchaseState() {
        return purchaseState;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setDatabaseVersion(Integer databaseVersion) {
        this.databaseVersion = databaseVersion;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOriginalData(String purchaseData) {
        this.originalData = purchaseData;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setPurchaseState(Integer purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getItemType() {
        return itemType;
    }
}
