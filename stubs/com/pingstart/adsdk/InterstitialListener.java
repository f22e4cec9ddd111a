/* Stand-in for the PingStart ad SDK's interstitial ad callbacks. */
package com.pingstart.adsdk;

public interface InterstitialListener extends AdListener {
    void onAdClosed();
}
