// Stand-in for the Noah offer SDK's connect listener (the offer service is not rebuilt).
package com.noah.offer;

public interface NoahOffersListener {
    void onConnect(boolean offerAvailable);

    void onError(String errorCode);
}
