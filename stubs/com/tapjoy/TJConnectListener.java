// Stand-in for the Tapjoy SDK's TJConnectListener (the ad SDK is not rebuilt).
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
