// Stand-in for the Tapjoy SDK's Tapjoy class (the ad SDK is not rebuilt): connection state and user id.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class Tapjoy {
    private static boolean connected = false;
    private static boolean debugEnabled = false;
    private static String userId = null;

    /**
     * Marks the SDK connected and reports success to the listener synchronously.
     */
    public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags,
                               TJConnectListener listener) {
        connected = true;
        log("connected");
        listener.onConnectSuccess();
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setUserID(String id) {
        userId = id;
        log("user id " + id);
    }

    public static String getUserID() {
        return userId;
    }

    static void log(String message) {
        if (debugEnabled) {
            Log.d("Tapjoy", message);
        }
    }
}
