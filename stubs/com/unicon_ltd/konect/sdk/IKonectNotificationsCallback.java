// Stand-in for the Konect push SDK's callback interface (the push service is not rebuilt).
package com.unicon_ltd.konect.sdk;

import org.json.JSONObject;

public interface IKonectNotificationsCallback {
    void a(String s, String s1, JSONObject jsonObject);

    void b(String s, String s1, JSONObject jsonObject);
}
