/*
 * Answers with the payment log, serialized with JsonEntity's Gson settings instead of the plain
 * builder.
 */
package jp.dorravel.smartnovel.common.api.native_call.response;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.List;

import jp.dorravel.lib.payment.common.db.entity.JsonEntity;
import jp.dorravel.lib.payment.common.db.entity.PaymentState;

import lombok.Builder;

/**
 * {"logs":[...]}, each state written as JsonEntity writes it (exposed fields, formatted dates).
 */
@Builder
public class NativeCallResponsePaymentLog extends NativeCallResponse {
    @Expose
    private final List<PaymentState> logs;

    @Override
    protected GsonBuilder createGsonBuilder() {
        return JsonEntity.createGsonBuilder();
    }
}
