// Stand-in for the Tapjoy SDK's TJPlacement (the ad SDK is not rebuilt): requests and shows one content.
package com.tapjoy;

import android.content.Context;

public class TJPlacement {
    private static int shownCount = 0;

    private final String name;
    private final TJPlacementListener listener;
    private boolean contentReady = false;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    /**
     * Callbacks run synchronously: success then content ready when connected, else a failure.
     */
    public void requestContent() {
        if (!Tapjoy.isConnected()) {
            listener.onRequestFailure(this, new TJError("not connected"));
            return;
        }
        Tapjoy.log("content ready for " + name);
        listener.onRequestSuccess(this);
        contentReady = true;
        listener.onContentReady(this);
    }

    public boolean isContentReady() {
        return contentReady;
    }

    /**
     * Shows ready content once: it is used up and counted in getShownCount.
     */
    public void showContent() {
        if (contentReady) {
            contentReady = false;
            shownCount++;
            listener.onContentShow(this);
        }
    }

    /**
     * How many times any placement has shown its content in this process.
     */
    public static int getShownCount() {
        return shownCount;
    }
}
