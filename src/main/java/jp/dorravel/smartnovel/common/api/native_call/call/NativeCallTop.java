/*
 * Returns to the start screen. Any parameters are accepted, and dispatch posts the call on the
 * event bus and replies success. performAction posts a FragmentMessage with the StartGame
 * transition.
 */
package jp.dorravel.smartnovel.common.api.native_call.call;

import java.util.Map;

import jp.dorravel.smartnovel.common.api.native_call.response.NativeCallResponse;
import jp.dorravel.smartnovel.common.presentation.fragment.FragmentDirector;
import jp.dorravel.smartnovel.common.presentation.fragment.FragmentMessage;

public class NativeCallTop extends NativeCall<NativeCallResponse> {

    public static String PATH = "/native/device/go_top";

    public NativeCallTop() {
        super(true, true);
    }

    @Override
    public void validate(Map<String, String> params) {
    }

    @Override
    public NativeCallResponse handle(Map<String, String> params) {
        // Not reached through dispatch while synchronous is true.
        return successResponse(params);
    }

    @Override
    public void performAction(Map<String, String> map) {
        FragmentDirector.post(new FragmentMessage()
                .setTransition(FragmentMessage.Transition.StartGame));
    }
}
