/*
 * Answers inline with the stored payment states from the payment log model. Any request parameters
 * are accepted and ignored.
 */
package jp.dorravel.smartnovel.common.api.native_call.call;

import java.util.List;
import java.util.Map;

import jp.dorravel.lib.payment.common.db.entity.PaymentState;
import jp.dorravel.smartnovel.common.api.native_call.response.NativeCallResponse;
import jp.dorravel.smartnovel.common.api.native_call.response.NativeCallResponsePaymentLog;
import jp.dorravel.smartnovel.common.business.ModelLocator;

public class NativeCallPaymentLog extends NativeCall {

    public NativeCallPaymentLog() {
        super(false, false);
    }

    @Override
    public void validate(Map params) {

    }

    @Override
    public NativeCallResponse handle(Map params) {
        return createResponse(params);
    }


    @Override
    public void performAction(Map map) {

    }

    public NativeCallResponsePaymentLog createResponse(Map<String,String> params){
        // The response carries the payment state list from the model; no filtering or sorting
        // happens here.
        List<PaymentState> logs = ModelLocator.getInstance()
                .getPaymentLogModel()
                .getPaymentStates();
        return NativeCallResponsePaymentLog.builder()
                .logs(logs)
                .build();

    }
}
