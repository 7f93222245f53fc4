/*
 * Opens the shop screen. Validation requires callback_url, and dispatch posts the call on the
 * event bus and answers success. performAction posts a FragmentMessage with the Shop transition,
 * carrying the URL under CallbackUrl.
 */
package jp.dorravel.smartnovel.common.api.native_call.call;

import java.util.Map;

import jp.dorravel.smartnovel.common.api.native_call.NativeCallException;
import jp.dorravel.smartnovel.common.api.native_call.response.NativeCallResponse;
import jp.dorravel.smartnovel.common.presentation.fragment.FragmentDirector;
import jp.dorravel.smartnovel.common.presentation.fragment.FragmentMessage;
import jp.dorravel.smartnovel.common.util.Maps;

public class NativeCallShop extends NativeCall<NativeCallResponse> {

    public NativeCallShop() {
        super(true, true);
    }

    @Override
    public void validate(Map<String,String> params) throws NativeCallException {
        if (!params.containsKey("callback_url")) {
            // Produces the message "/native/device/shop requires parameter: callback_url", which
            // the dispatcher returns as the error.
            throw new NativeCallException("%s requires parameter: %s", "/native/device/shop", "callback_url");
        }
    }

    @Override
    public NativeCallResponse handle(Map<String,String> params){
        // Not reached through dispatch while synchronous is set, since dispatch posts the call
        // instead.
        return successResponse(Maps.fromPairs());
    }

    @Override
    public void performAction(Map<String, String> params) {
        String callbackUrl = params.get("callback_url");

        FragmentDirector.post(new FragmentMessage()
                .setTransition(FragmentMessage.Transition.Shop)
                .putParam("CallbackUrl", callbackUrl));
    }
}
