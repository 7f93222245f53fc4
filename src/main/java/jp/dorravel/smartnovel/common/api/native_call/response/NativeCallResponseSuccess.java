/*
 * A bare success flag; a builder left unset gives false.
 */
package jp.dorravel.smartnovel.common.api.native_call.response;

import lombok.Builder;

/**
 * {"success":true}
 */
@Builder
public class NativeCallResponseSuccess extends NativeCallResponse {
    private final boolean success;
}
