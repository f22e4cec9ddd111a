/* Stand-in for the PingStart ad SDK: the callbacks its banner, interstitial and native listeners share. */
package com.pingstart.adsdk;

import com.pingstart.adsdk.model.Ad;

interface AdListener {
    void onAdOpened();

    void onAdLoaded(Ad ad);

    void onAdError();

    void onAdClicked();
}
