/*
 * Chooses the columns written when EntityModel.update changes an existing PaymentState row;
 * created_at is never among them.
 */
package jp.dorravel.lib.payment.common.db.model;

import android.content.Context;

import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Date;

import jp.dorravel.lib.payment.common.db.entity.PaymentState;
import jp.dorravel.lib.payment.v3.PurchaseType;

public class PaymentStateModel extends EntityModel<PaymentState> {

    public PaymentStateModel(Context context) {
        super(context, PaymentState.class);
    }

    @Override
    void applyUpdateValues(UpdateBuilder<PaymentState, Integer> updateBuilder, PaymentState entity) throws SQLException {
        // Set to the current time on every update; the entity's own updatedAt is not used.
        updateBuilder.updateColumnValue("updated_at", new Date());
        updateBuilder.updateColumnValue("order_id", entity.getOrderId());
        updateBuilder.updateColumnValue("purchase_token", entity.getPurchaseToken());
        updateBuilder.updateColumnValue("purchase_state", entity.getPurchaseState());
        updateBuilder.updateColumnValue("original_data", entity.getOriginalData());
        // Example: status 3 writes 3, while the -1 from fromPurchaseData leaves the stored status
        // alone.
        if (-1 != entity.getStatus()) {
            updateBuilder.updateColumnValue("status", entity.getStatus());
        }
        // Written only when the version differs from CURRENT_DATABASE_VERSION (1), so entities
        // from fromPurchaseDataWithStatus write 2.
        if (PaymentState.CURRENT_DATABASE_VERSION != entity.getDatabaseVersion()) {
            updateBuilder.updateColumnValue("database_version", entity.getDatabaseVersion());
        }
        // Only "inapp" or "subs", spelled as the PurchaseType names, are written; any other value,
        // null included, keeps the stored item type.
        if (PurchaseType.inapp.toString().equals(entity.getItemType()) ||
                PurchaseType.subs.toString().equals(entity.getItemType())) {
            updateBuilder.updateColumnValue("item_type", entity.getItemType());
        }
    }
}
