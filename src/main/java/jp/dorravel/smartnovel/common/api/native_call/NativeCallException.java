/*
 * Checked failure of a native call. The varargs form formats its message, e.g. ("parameter %s
 * requires", "id") gives "parameter id requires".
 */
package jp.dorravel.smartnovel.common.api.native_call;

public class NativeCallException extends Exception {
    public NativeCallException(String detail){
        super(detail);
    }

    public NativeCallException(String format, Object... params){
        super(String.format(format, params));
    }
}
