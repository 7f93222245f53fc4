/*
 * Routes native-call URIs to handlers. dispatch looks up a NativeCall by the URI path, flattens
 * the query string into a map, and lets the call validate and answer. A missing path, or any
 * NativeCallException from the call, is turned into an error response built by NativeCallError, so
 * callers get a response instead of the exception. The default routing table is static, and its
 * call objects are shared by every dispatcher made with the no-argument constructor.
 */
package jp.dorravel.smartnovel.common.api.native_call;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import jp.dorravel.smartnovel.common.api.native_call.call.NativeCall;
import jp.dorravel.smartnovel.common.api.native_call.call.NativeCallApis;
import jp.dorravel.smartnovel.common.api.native_call.call.NativeCallError;
import jp.dorravel.smartnovel.common.api.native_call.call.NativeCallExternalBrowser;
import jp.dorravel.smartnovel.common.api.native_call.call.NativeCallInfo;
import jp.dorravel.smartnovel.common.api.native_call.call.NativeCallOsId;
import jp.dorravel.smartnovel.common.api.native_call.call.NativeCallPaymentLog;
import jp.dorravel.smartnovel.common.api.native_call.call.NativeCallShop;
import jp.dorravel.smartnovel.common.api.native_call.call.NativeCallTop;
import jp.dorravel.smartnovel.common.api.native_call.response.NativeCallResponse;
import jp.dorravel.smartnovel.common.api.native_call.response.NativeCallResponseError;
import jp.dorravel.smartnovel.common.util.AnyLog;
import jp.dorravel.smartnovel.common.util.Maps;

public class NativeCallDispatcher {

    /**
     * Each path maps to one call instance. NativeCallApis, NativeCallTop and
     * NativeCallExternalBrowser are keyed by their PATH constants, the others by literal paths.
     */
    public static final Map<String, NativeCall> DEFAULT_CALLS = Maps.fromPairs(
            NativeCallApis.PATH, new NativeCallApis(),
            NativeCallTop.PATH, new NativeCallTop(),
            NativeCallExternalBrowser.PATH, new NativeCallExternalBrowser(),
            "/native/device/payment_log", new NativeCallPaymentLog(),
            "/native/device/shop", new NativeCallShop(),
            "/native/device/os_id", new NativeCallOsId(),
            "/native/device/info", new NativeCallInfo()
    );

    /**
     * A key-set view of DEFAULT_CALLS that lists the supported paths.
     */
    public static final Set<String> CALL_PATHS = NativeCallDispatcher.DEFAULT_CALLS.keySet();

    public static final Integer PROTOCOL_VERSION = 2;

    private Map<String, NativeCall> calls;

    public NativeCallDispatcher(Map<String,NativeCall> calls){
        this.calls = calls;
    }

    public NativeCallDispatcher(){
        this(DEFAULT_CALLS);
    }

    /**
     * Keeps one value per name: for ?id=a&id=b, getQueryParameter returns the first value, so id
     * maps to a. A URI without a query yields an empty map.
     */
    private Map<String, String> parseParams(Uri uri){
        Map<String, String> params = new HashMap<>();

        Set<String> paramNames = uri.getQueryParameterNames();
        if(paramNames != null){
            for(String name : paramNames){
                String value = uri.getQueryParameter(name);
                params.put(name, value);
            }
        }

        return params;
    }

    public NativeCallResponse dispatch(Uri uri){
        NativeCallResponse response = null;
        String path = uri.getPath();

        Map<String, String> params = parseParams(uri);
        NativeCall call = calls.get(path);

        try{
            if(call == null){
                AnyLog.error("caller not found");
                // Thrown into the local catch so that an unknown path produces the same kind of
                // error response as a failed validation, with the path in the message.
                throw new NativeCallException("call path not found: " + path);
            }

            response = call.dispatch(params);
            AnyLog.debug("dispatched: " + response);
        }catch(NativeCallException e){
            NativeCall<NativeCallResponseError> error = new NativeCallError();

            try {
                // The exception message becomes the error parameter of NativeCallError, whose
                // validate accepts anything. A failure here is rethrown as IllegalStateException
                // instead of being returned.
                response = error.dispatch(Maps.fromPairs("error", e.getMessage()));
            } catch (NativeCallException e1) {
                throw new IllegalStateException("NativeCallError dispatching failed");
            }
        }

        return response;
    }
}
