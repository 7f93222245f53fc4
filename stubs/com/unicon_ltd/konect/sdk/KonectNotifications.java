// Stand-in for the Konect push SDK's delivery (the push service is not rebuilt): holds the callback
// and hands it the events it is given.
package com.unicon_ltd.konect.sdk;

import org.json.JSONObject;

public class KonectNotifications {
    private static IKonectNotificationsCallback callback;

    public static void setCallback(IKonectNotificationsCallback cb) {
        callback = cb;
    }

    /**
     * Hands a received notification to the registered callback (b).
     */
    public static void deliverNotification(String s, String s1, JSONObject jsonObject) {
        if (callback != null) {
            callback.b(s, s1, jsonObject);
        }
    }

    /**
     * Hands the other event to the registered callback (a).
     */
    public static void deliverOther(String s, String s1, JSONObject jsonObject) {
        if (callback != null) {
            callback.a(s, s1, jsonObject);
        }
    }
}
