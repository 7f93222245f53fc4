// Stand-in for the Tapjoy SDK's TJActionRequest (the ad SDK is not rebuilt); no request is ever made.
package com.tapjoy;

public interface TJActionRequest {
}
