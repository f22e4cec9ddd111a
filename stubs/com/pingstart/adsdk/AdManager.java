/*
 * Stand-in for the PingStart ad SDK's manager: no ad network; every load is answered on the main
 * thread's next turn with a placeholder ad (a banner view, an interstitial dialog or a native ad, by
 * the listener given).
 */
package com.pingstart.adsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pingstart.adsdk.model.Ad;

public class AdManager {
    private final Context mContext;
    private AdListener mListener;
    private View mBannerView;

    /**
     * The ids and testMode are ignored here, while the real SDK uses them to request ads.
     */
    public AdManager(Context context, int appId, int publisherId, String placementId, boolean testMode) {
        mContext = context;
    }

    public void setListener(BannerListener listener) {
        mListener = listener;
    }

    public void setListener(InterstitialListener listener) {
        mListener = listener;
    }

    public void setListener(NativeListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        if (mListener instanceof BannerListener) {
            TextView banner = new TextView(mContext);
            banner.setText("Banner ad");
            banner.setBackgroundColor(0xFFFFEB3B);
            banner.setTextColor(0xFF000000);
            int height = (int) (50 * mContext.getResources().getDisplayMetrics().density);
            banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            mBannerView = banner;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdLoaded(new Ad());
                }
            }
        });
    }

    public View getBannerView() {
        return mBannerView;
    }

    public void showInterstitial() {
        // Only a placeholder dialog opens, and no listener callback such as onAdOpened or
        // onAdClosed fires here.
        new AlertDialog.Builder(mContext).setMessage("Interstitial ad").show();
    }

    public void registerNativeView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClicked();
            }
        });
    }

    public void destroy() {
        mBannerView = null;
        mListener = null;
    }
}
