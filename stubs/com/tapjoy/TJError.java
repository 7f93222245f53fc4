// Stand-in for the Tapjoy SDK's TJError (the ad SDK is not rebuilt): a failure message.
package com.tapjoy;

public class TJError {
    public final String message;

    public TJError(String message) {
        this.message = message;
    }
}
