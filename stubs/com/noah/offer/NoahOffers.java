// Stand-in for the Noah offer SDK (the offer service is not rebuilt): connect with an os id, pause,
// resume and show the offer list.
package com.noah.offer;

import android.app.Activity;
import android.content.Context;

public class NoahOffers {
    public static final String ERROR_NO_OS_ID = "NO_OS_ID";

    private static Context appContext;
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

    /**
     * Nothing of the stand-in runs in the background, so there is nothing to pause or resume.
     */
    public static void pause() {
    }

    public static void resume() {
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
