/*
 * Manages one offerwall placement for the Tapjoy SDK through a lazily created shared instance. The
 * expected order is setActivity, then connect; connect's success callback sets the user id and
 * calls initPlacement. initPlacement builds the placement and requests content only if the SDK
 * reports a connection. The placement listener sets contentReady when content arrives, and
 * isContentReady exposes that flag. showOfferWall shows the current placement if it has content;
 * otherwise it replaces it with a fresh placement whose ready callback shows it as soon as it
 * loads.
 */
package jp.dorravel.smartnovel.common.ads;

import android.content.Context;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import jp.dorravel.smartnovel.common.presentation.activity.AdvertisementBaseActivity;
import jp.dorravel.smartnovel.common.util.AnyLog;
import jp.dorravel.smartnovel.kano.R;

public class TapjoyHelper {
    /**
     * Created on the first getInstance call by an unsynchronized null check. The private
     * constructor keeps creation in getInstance.
     */
    private static TapjoyHelper instance = null;

    /**
     * Supplies resources and the application context to connect and its callback. setActivity must
     * run before connect, or connect throws a NullPointerException.
     */
    AdvertisementBaseActivity activity;

    TJPlacement placement = null;
    /**
     * Reset to false whenever a new placement is built, and set true only by a placement's
     * onContentReady callback. It is not cleared after content is shown.
     */
    boolean contentReady = false;


    private TapjoyHelper() {
    }

    public static TapjoyHelper getInstance() {
        if (instance == null) {
            instance = new TapjoyHelper();
        }

        return instance;
    }

    /**
     * Called from connect's success callback with the application context. Every listener callback
     * here except onContentReady is empty.
     */
    public void initPlacement(Context context) {
        contentReady = false;
        placement = new TJPlacement(context, "offerwall",
                new TJPlacementListener() {

                    @Override
                    public void onPurchaseRequest(TJPlacement placement,
                                                  TJActionRequest request, String productId) {
                    }

                    @Override
                    public void onRewardRequest(TJPlacement placement,
                                                TJActionRequest request, String itemId,
                                                int quantity) {
                    }

                    @Override
                    public void onRequestSuccess(TJPlacement placement) {
                    }

                    @Override
                    public void onRequestFailure(TJPlacement placement, TJError error) {
                    }

                    @Override
                    public void onContentReady(TJPlacement placement) {
                        contentReady = true;
                    }

                    @Override
                    public void onContentShow(TJPlacement placement) {
                    }

                    @Override
                    public void onContentDismiss(TJPlacement placement) {
                    }

                });

        // Before the SDK is connected the request is skipped and only logged, and the placement
        // stays without content until showOfferWall builds another.
        if (Tapjoy.isConnected()) {
            placement.requestContent();
        } else {
            AnyLog.debug("%s", "Tapjoy SDKはコンテンツをリクエストする前にconnectingを終えなければなりません.");
        }

    }



    /**
     * Connects with the key from a string resource and no connect flags. On success it sets
     * userId, which is the OS id passed from NativeCallOsId, as the user id and builds the
     * placement. A failed connect does nothing, so placement stays as it was, which is null on
     * first use.
     */
    public void connect(final String userId) {
        String TAPJOY_SDK_KEY = activity.getResources().getString(R.string.tapjoy_sdk_key);
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();


        Tapjoy.setDebugEnabled(true);

        Tapjoy.connect(activity.getApplicationContext(), TAPJOY_SDK_KEY, connectFlags,
                new TJConnectListener() {
                    @Override
                    public void onConnectSuccess() {
                        Tapjoy.setUserID(userId);
                        // getInstance returns this same shared instance, and the placement gets
                        // the application context rather than the activity.
                        TapjoyHelper.getInstance().initPlacement(activity.getApplicationContext());
                    }

                    @Override
                    public void onConnectFailure() {
                    }
                });
    }

    public void setActivity(AdvertisementBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Precondition: placement must be non-null, meaning initPlacement has run after a successful
     * connect; otherwise the first line throws a NullPointerException.
     */
    public void showOfferWall(final Context context) {
        AnyLog.debug("check cakk this method : showOfferWall => " + placement.isContentReady());

        // Checks the SDK's own readiness for the current placement, not the contentReady field.
        if(placement.isContentReady()){
            placement.showContent();
        }else{
            AnyLog.debug("check cakk this method : next request");

            // Content is not ready, so the old placement is discarded and a new one is built. Its
            // onContentReady shows the offerwall as soon as the new request completes, so one call
            // both loads and displays it.
            contentReady = false;
            placement = new TJPlacement(context, "offerwall",
                    new TJPlacementListener() {
                        @Override
                        public void onPurchaseRequest(TJPlacement placement,
                                                      TJActionRequest request, String productId) {
                        }

                        @Override
                        public void onRewardRequest(TJPlacement placement,
                                                    TJActionRequest request, String itemId,
                                                    int quantity) {
                        }

                        @Override
                        public void onRequestSuccess(TJPlacement placement) {
                        }

                        @Override
                        public void onRequestFailure(TJPlacement placement, TJError error) {
                        }

                        @Override
                        public void onContentReady(TJPlacement placement) {
                            contentReady = true;
                            // The outer-class qualifier is needed because the callback parameter
                            // named placement shadows the field. It shows whatever placement the
                            // field holds when the content arrives.
                            TapjoyHelper.this.placement.showContent();
                        }

                        @Override
                        public void onContentShow(TJPlacement placement) {
                        }

                        @Override
                        public void onContentDismiss(TJPlacement placement) {
                        }
                    });

            if (Tapjoy.isConnected()) {
                placement.requestContent();
            } else {
                AnyLog.debug("%s", "Tapjoy SDKはコンテンツをリクエストする前にconnectingを終えなければなりません.");
            }
        }
    }

    /**
     * Returns the flag kept by the listeners, which is true only after a placement has reported
     * ready content.
     */
    public boolean isContentReady(){
        return contentReady;
    }
}
