/*
 * Stand-in for Facebook's Audience Network SDK: no ad network; a load is answered at once and
 * show() opens a placeholder dialog.
 */
package com.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;

public class InterstitialAd implements Ad {
    private final Context mContext;
    private InterstitialAdListener mListener;

    public InterstitialAd(Context context, String placementId) {
        mContext = context;
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mListener.onAdLoaded(this);
    }

    public void show() {
        // Closing never fires onInterstitialDismissed, unlike Audience Network.
        new AlertDialog.Builder(mContext).setMessage("Interstitial ad").show();
        mListener.onInterstitialDisplayed(this);
    }
}
