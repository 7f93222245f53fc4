/*
 * Implements the notifications callback interface: a ignores its arguments, while b forwards its
 * two strings and the JSON object to AnyLog.traceCall.
 */
package jp.dorravel.smartnovel.common.api.fello;

import com.unicon_ltd.konect.sdk.IKonectNotificationsCallback;

import jp.dorravel.smartnovel.common.util.AnyLog;

import org.json.JSONObject;

public class NotificationsCallback implements IKonectNotificationsCallback {
    @Override
    public void a(String s, String s1, JSONObject jsonObject) {

    }

    @Override
    public void b(String s, String s1, JSONObject jsonObject) {
        AnyLog.traceCall(s, s1, jsonObject);
    }
}
