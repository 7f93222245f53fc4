/*
 * Returns the PaymentState records given by PaymentStateModel.findAll, using a new
 * PaymentStateModel built on the model's context for each call.
 */
package jp.dorravel.smartnovel.common.business.model;

import java.util.List;

import jp.dorravel.lib.payment.common.db.entity.PaymentState;
import jp.dorravel.lib.payment.common.db.model.PaymentStateModel;

public class PaymentLogModel extends Model {
    public List<PaymentState> getPaymentStates() {
        return new PaymentStateModel(getContext()).findAll();
    }
}
