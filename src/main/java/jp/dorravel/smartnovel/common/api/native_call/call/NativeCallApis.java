/*
 * Handler for the apis path. It accepts any parameters, and with both flags false dispatch calls
 * handle directly, which answers with a new NativeCallResponseApis. performAction does nothing.
 */
package jp.dorravel.smartnovel.common.api.native_call.call;

import java.util.Map;

import jp.dorravel.smartnovel.common.api.native_call.response.NativeCallResponse;
import jp.dorravel.smartnovel.common.api.native_call.response.NativeCallResponseApis;

public class NativeCallApis extends NativeCall {

    public static String PATH = "/native/device/apis";

    public NativeCallApis() {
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
    public void performAction(Map params) {

    }

    public NativeCallResponseApis createResponse(Map<String,String> params){
        return new NativeCallResponseApis();
    }
}
