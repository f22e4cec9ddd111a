package com.solo.theme.utils;

import android.content.Context;

import com.pingstart.adsdk.AdManager;
import com.pingstart.adsdk.NativeListener;
import com.pingstart.adsdk.model.Ad;

/**
 * Loads one native ad as soon as it is created and keeps it for later screens.
 */
public class PsNativeAd {
    private final AdManager mPolymerManager;
    private Ad mPolymer;

    public PsNativeAd(Context context) {
        mPolymerManager = new AdManager(context, Integer.parseInt("0"), Integer.parseInt("0"), "YOUR_PLACEMENT_ID", true);
        mPolymerManager.setListener(new NativeListener() {
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only the latest loaded ad is kept. An error leaves the field as it was, so it
                // stays null if no load has succeeded.
                mPolymer = ad;
            }

            @Override
            public void onAdError() {
            }

            @Override
            public void onAdClicked() {
            }
        });
        // Loading starts in the constructor, so creating the object is enough to request an ad.
        mPolymerManager.loadAd();
    }

    /**
     * The loaded ad, or null until one has loaded.
     */
    public Ad getPolymer() {
        return mPolymer;
    }

    public AdManager getPolymerManager() {
        return mPolymerManager;
    }
}
