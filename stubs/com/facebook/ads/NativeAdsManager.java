/* Stand-in for Facebook's Audience Network SDK: no ad network; every load is answered at once. */
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    final int adCount;
    private Listener mListener;

    public NativeAdsManager(Context context, String placementId, int adCount) {
        this.adCount = adCount;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void loadAds() {
        loadAds(NativeAd.MediaCacheFlag.ALL);
    }

    public void loadAds(NativeAd.MediaCacheFlag flag) {
        // Synchronous here, asynchronous in Audience Network.
        mListener.onAdsLoaded();
    }
}
