// Stand-in for the Noah offer SDK (the offer service is not rebuilt): connect with an os id, pause,
// resume and show the offer list.
package com.noah.offer;

import android.app.Activity;
import android.content.Context;

public class NoahOffers {
    public static final String ERROR_NO_OS_ID = "NO_OS_ID";

    private static Context appContext;
    private static boolean paused = false;
    private static int shownCount = 0;

    /**
     * Reports synchronously: an error code for an empty os id, else that offers are available.
     */
    public static void connect(Context context, String osId, NoahOffersListener listener) {
        if (osId == null || osId.isEmpty()) {
            appContext = null;
            listener.onError(ERROR_NO_OS_ID);
            return;
        }
        appContext = context.getApplicationContext();
        listener.onConnect(true);
    }

    public static void pause() {
        paused = true;
    }

    public static void resume() {
        paused = false;
    }

    public static boolean isPaused() {
        return paused;
    }

    /**
     * Shows the offer list over the activity once connected; each showing is counted.
     */
    public static void showOfferList(Activity activity) {
        if (appContext != null) {
            shownCount++;
        }
    }

    public static int getShownCount() {
        return shownCount;
    }
}
