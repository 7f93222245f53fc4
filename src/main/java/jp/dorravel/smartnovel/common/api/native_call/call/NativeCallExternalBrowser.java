/*
 * Opens a URL outside the app. Validation requires a url parameter, and dispatch posts the call on
 * the event bus and answers success. performAction parses the url and hands it to the intent
 * action model.
 */
package jp.dorravel.smartnovel.common.api.native_call.call;

import android.net.Uri;

import java.util.Map;

import jp.dorravel.smartnovel.common.api.native_call.NativeCallException;
import jp.dorravel.smartnovel.common.api.native_call.response.NativeCallResponse;
import jp.dorravel.smartnovel.common.business.ModelLocator;

public class NativeCallExternalBrowser extends NativeCall<NativeCallResponse> {
    public static String PATH = "/native/device/external_browser";
    public static String URL_PARAM = "url";

    public NativeCallExternalBrowser() {
        super(true, true);
    }

    @Override
    public void validate(Map<String,String> params) throws NativeCallException {
        if (!params.containsKey(URL_PARAM)) {
            throw new NativeCallException("Parameter url is required");
        }
    }

    @Override
    public NativeCallResponse handle(Map params){
        return successResponse(null);
    }

    @Override
    public void performAction(Map<String, String> params) {
        Uri uri = Uri.parse(params.get(URL_PARAM));
        ModelLocator.getInstance()
                .getIntentActionModel()
                .openUri(uri);
    }
}
