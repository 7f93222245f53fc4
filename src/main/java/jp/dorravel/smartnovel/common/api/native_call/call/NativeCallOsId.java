/*
 * Receives the device OS id and starts the services that depend on it. Validation requires an id
 * parameter, and handle runs inline during dispatch.
 */
package jp.dorravel.smartnovel.common.api.native_call.call;

import java.util.Map;

import jp.dorravel.smartnovel.common.ads.TapjoyHelper;
import jp.dorravel.smartnovel.common.api.native_call.NativeCallException;
import jp.dorravel.smartnovel.common.api.native_call.response.NativeCallResponse;
import jp.dorravel.smartnovel.common.business.ModelLocator;

public class NativeCallOsId extends NativeCall<NativeCallResponse> {

    public NativeCallOsId() {
        super(false, false);
    }

    @Override
    public void validate(Map<String, String> params) throws NativeCallException {
        if (!params.containsKey("id")) {
            throw new NativeCallException("parameter %s requires", "id");
        }
    }

    @Override
    public NativeCallResponse handle(Map<String, String> params) {
        String osId = params.get("id");

        // The id is set on the client before start is called, and the same id becomes the Tapjoy
        // user id. connect needs TapjoyHelper's activity to be set beforehand.
        ModelLocator.getInstance()
                .getNoahClientModel()
                .getClient()
                .setOsId(osId);

        ModelLocator.getInstance()
                .getNoahClientModel()
                .getClient()
                .start();

        TapjoyHelper.getInstance().connect(osId);

        return successResponse(params);
    }

    @Override
    public void performAction(Map<String, String> params) {

    }
}
