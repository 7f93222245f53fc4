package jp.dorravel.smartnovel.common.api.native_call.response;

import lombok.Builder;

/**
 * {"error":"..."}; a null error gives {}.
 */
@Builder
public class NativeCallResponseError extends NativeCallResponse {
    /**
     * Set only through the builder. The field name is the JSON key.
     */
    private final String error;
}
