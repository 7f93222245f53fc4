package jp.dorravel.smartnovel.common.api.native_call.response;

import java.util.Set;

import jp.dorravel.smartnovel.common.api.native_call.NativeCallDispatcher;

/**
 * The protocol version and the paths of the native calls, e.g.
 * {"version":2,"apis":["/native/device/apis",...]}.
 */
public class NativeCallResponseApis extends NativeCallResponse {
    /**
     * These are instance fields because Gson skips static ones; they copy the dispatcher's values
     * at construction.
     */
    private final Integer version = NativeCallDispatcher.PROTOCOL_VERSION;
    private final Set<String> apis = NativeCallDispatcher.CALL_PATHS;
}
