package jp.dorravel.smartnovel.common.api.noah;

import android.app.Activity;
import android.content.Context;

import com.noah.offer.NoahOffers;
import com.noah.offer.NoahOffersListener;

/**
 * Client of the Noah offer SDK: connects with the OS id and keeps what the SDK answered.
 */
public class NoahClient {

    private final Context context;

    private final NoahListener noahListener = new NoahListener();

    /**
     * Read when start runs, so it must be set before then; connect receives whatever value it
     * holds, null included.
     */
    private String osId;

    /**
     * Stays false until the SDK answers, so a query before onConnect reports no offers.
     */
    private boolean offerAvailable = false;

    private String errorCode = null;

    public NoahClient(Context context) {
        this.context = context;
    }

    public void setOsId(String osId) {
        this.osId = osId;
    }

    public void start() {
        // The answer comes later through noahListener, not as a return value.
        NoahOffers.connect(context, osId, noahListener);
    }

    public void pause() {
        NoahOffers.pause();
    }

    public void resume() {
        NoahOffers.resume();
    }

    public boolean isOfferAvailable() {
        return offerAvailable;
    }

    /**
     * The SDK's error from the last failed connect, or null.
     */
    public String getErrorCode() {
        return errorCode;
    }

    public NoahListener getNoahListener() {
        return noahListener;
    }

    public void showOffers(Activity activity) {
        NoahOffers.showOfferList(activity);
    }

    /**
     * Receives the SDK's answer to start.
     */
    public class NoahListener implements NoahOffersListener {
        @Override
        public void onConnect(boolean available) {
            // A successful connect clears any earlier error.
            offerAvailable = available;
            errorCode = null;
        }

        @Override
        public void onError(String code) {
            // An error also withdraws any availability reported earlier.
            offerAvailable = false;
            errorCode = code;
        }
    }
}
