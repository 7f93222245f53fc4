/*
 * Builds the error response for NativeCallDispatcher. Validation accepts anything, and handle
 * copies the error parameter into a NativeCallResponseError.
 */
package jp.dorravel.smartnovel.common.api.native_call.call;

import java.util.Map;

import jp.dorravel.smartnovel.common.api.native_call.response.NativeCallResponse;
import jp.dorravel.smartnovel.common.api.native_call.response.NativeCallResponseError;

public class NativeCallError extends NativeCall {

    public NativeCallError() {
        super(false, false);
    }

    @Override
    public void validate(Map params) {
    }

    @Override
    public NativeCallResponse handle(Map params) {
        return createResponse(params);
    }

    public NativeCallResponseError createResponse(Map<String, String> params) {
        // Null when the map has no error key. The dispatcher passes the caught exception's message
        // under this key.
        String error = params.get("error");

        return NativeCallResponseError.builder().error(error).build();
    }

    @Override
    public void performAction(Map params) {

    }
}
