/*
 * Data access for step logs that only allows adding rows with insert and reading them with
 * findAll. update and insertOrUpdate throw IllegalAccessError.
 */
package jp.dorravel.lib.payment.common.db.model;

import android.content.Context;

import com.j256.ormlite.stmt.UpdateBuilder;

import jp.dorravel.lib.payment.common.db.entity.PaymentStepLog;

public class PaymentStepLogModel extends EntityModel<PaymentStepLog> {
    public PaymentStepLogModel(Context context) {
        super(context, PaymentStepLog.class);
    }

    @Override
    public int insertOrUpdate(PaymentStepLog entity) {
        throw new IllegalAccessError("insertOrUpdate method is not allowed with payment step log.");
    }

    @Override
    public int update(PaymentStepLog entity, Integer id) {
        throw new IllegalAccessError("update method is not allowed with payment step log.");
    }

    /**
     * Left empty because update throws before it could reach this.
     */
    @Override
    void applyUpdateValues(UpdateBuilder<PaymentStepLog, Integer> updateBuilder, PaymentStepLog entity) {
        // step logs are never updated
    }
}
