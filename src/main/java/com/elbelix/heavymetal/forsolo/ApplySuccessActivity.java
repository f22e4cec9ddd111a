/*
 * Shows the result screen after a theme is applied. It has a collapsing header driven by
 * scrolling, a single native ad card, a scrolling row of native ads, a rate button that opens the
 * store, and an interstitial ad requested when Back is pressed. onCreate wires the views and
 * starts the multi-ad manager. The single card is filled either from an ad
 * MainActivity.mPsNativeAd already holds or by loading one through a new AdManager, and both paths
 * end in setNativeAdLayout. Scroll callbacks record the offset and fade the header, and when the
 * finger lifts autoAnimate snaps the scroll to the top or to the header height.
 */
package com.elbelix.heavymetal.forsolo;

import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.pingstart.adsdk.AdManager;
import com.pingstart.adsdk.NativeListener;
import com.pingstart.adsdk.model.Ad;
import com.solo.theme.utils.ThemeUtils;
import com.solo.theme.view.AnimatedTopLayout;
import com.solo.theme.view.MyScrollView;
import com.umeng.analytics.MobclickAgent;

/**
 * The activity is the listener for its own scroll view, the rate button, the multi-ad manager and
 * the interstitial. The onAdLoaded and onAdClicked overloads taking com.facebook.ads.Ad belong to
 * the interstitial, while the PingStart callbacks live in the anonymous listener in
 * loadPSNativeAd.
 */
public class ApplySuccessActivity extends FragmentActivity implements View.OnClickListener, MyScrollView.ScrollViewListener, NativeAdsManager.Listener, InterstitialAdListener {

    private AnimatedTopLayout mResultTopLayout;
    /**
     * Header height in pixels, used both as the scroll range over which the header fades and as
     * the snap target in autoAnimate.
     */
    private int mMinHeaderTranslation;
    private ImageView mSuccessImg;
    private MyScrollView mHomePageScrollView;
    private TextView mResultView;
    private LinearLayout mNativeAdContainer;
    private LinearLayout mMutilAdsContainer;
    /**
     * Ad card inflated once in initView and reused on every setNativeAdLayout call.
     */
    private View nativeAdView;
    private ImageView mAdImage;
    /**
     * Last scroll offset seen by onScrollChanged, which autoAnimate reads when the finger is
     * lifted.
     */
    private int mTempScrollY;


    /**
     * Set when a single native ad is available; setNativeAdLayout builds the card only while this
     * is true.
     */
    private boolean isAdLoad;
    private AdManager mPolymerManager;
    private Ad mPolymerAd;
    private NativeAdsManager mNativeManager;
    private NativeAdScrollView mAdScrollView;
    private InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_apply_success);

        initView();
        initData();
        // Reuse the ad MainActivity already loaded when there is one, otherwise request a new one;
        // in both cases the multi-ad row is requested as well.
        if("true".equals("true")) {
            if(MainActivity.mPsNativeAd.getPolymer()!=null){
                isAdLoad = true;
                mPolymerAd = MainActivity.mPsNativeAd.getPolymer();
                setNativeAdLayout();
            }else{
                loadPSNativeAd();
            }
            loadAudienceMutilAds();
        }
        /**
         *How many times are Set Success page seen
         */
        MobclickAgent.onEvent(this, "THEME_RESULT_PAGE_IMPRESSIONS");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home brings the Solo launcher forward if it is running. Back requests an interstitial,
        // which onAdLoaded shows once it arrives. The key still goes to super either way, so Back
        // proceeds as usual.
        if (keyCode == KeyEvent.KEYCODE_HOME){
            boolean isSoloRunning = ThemeUtils.isSoloLauncherRunning(this);
            if(isSoloRunning){
                ThemeUtils.startSoloLauncher(this);
            }
        }else if(keyCode == KeyEvent.KEYCODE_BACK){
            loadInterstitialAd();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        Adjust.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Adjust.onResume();
        MobclickAgent.onResume(this);
    }

    private void initView() {
        mResultTopLayout = (AnimatedTopLayout) findViewById(R.id.resultpage_top_diy_layout);
        mSuccessImg = (ImageView) findViewById(R.id.animated_logo);
        mHomePageScrollView = (MyScrollView) findViewById(R.id.homepage_scrollView);
        mResultView= (TextView) mResultTopLayout.findViewById(R.id.animated_text);
        mHomePageScrollView.setScrollViewListener(this);
        mNativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        mMutilAdsContainer = (LinearLayout) findViewById(R.id.mutil_native_ads_container);
        // Inflated without a parent so it can later be attached to mNativeAdContainer.
        nativeAdView = LayoutInflater.from(this).inflate(R.layout.shuffle_ad_layout, null);
        mAdImage = (ImageView) nativeAdView.findViewById(R.id.ad_image);

        findViewById(R.id.stars).setOnClickListener(this);
    }

    private void initData() {
        mMinHeaderTranslation = getResources().getDimensionPixelSize(R.dimen.animated_top_layout_height);
        getIntent().getBooleanExtra("mBackShowInterstAd", true);

        if("true".equals("true")){
            // Requests up to 5 ads; onAdsLoaded builds the scrolling row from whatever this
            // manager holds.
            mNativeManager = new NativeAdsManager(this,"YOUR_PLACEMENT_ID", 5);
            mNativeManager.setListener(this);
            mNativeManager.loadAds(NativeAd.MediaCacheFlag.ALL);

            Display display = getWindow().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // The ad image spans the screen width at a 2:1 ratio, so a 1080 px wide screen gives
            // 1080 by 540.
            ViewGroup.LayoutParams layoutParams = mAdImage.getLayoutParams();
            layoutParams.width = outMetrics.widthPixels;
            layoutParams.height = outMetrics.widthPixels/2;
            mAdImage.setLayoutParams(layoutParams);
        }
    }
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");

        // Set the listener to recieve callbacks when the interstitial opens and closes
        interstitialAd.setAdListener(this);

        // Initiate the request to load the ad.
        interstitialAd.loadAd();

    }

    protected void loadPSNativeAd(){
        mPolymerManager = new AdManager(this, Integer.parseInt("0"), Integer.parseInt("0"), "YOUR_PLACEMENT_ID", true);
        mPolymerManager.setListener(new NativeListener() {
            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded(Ad polymerAd) {
                if(mPolymerManager == null && polymerAd == null){
                    return;
                }
                // Stores the ad and renders it; since mPolymerManager is set here, the card
                // registers its clicks with this manager.
                isAdLoad = true;
                mPolymerAd = polymerAd;
                setNativeAdLayout();
            }

            @Override
            public void onAdError() {
                // On failure the flag stays false, so setNativeAdLayout builds no card.
                isAdLoad = false;
            }
            @Override
            public void onAdClicked() {
                MobclickAgent.onEvent(ApplySuccessActivity.this, "THEME_RESULT_PAGE_AD_CLICKS_FIRST");
            }
        });
        mPolymerManager.loadAd();
    }

    private void setNativeAdLayout() {
        if(mPolymerAd!=null){
            // Clears the container first so the reused nativeAdView is not added to a parent it
            // already has.
            mNativeAdContainer.removeAllViews();
            TextView adContent = (TextView) nativeAdView.findViewById(R.id.content);
            TextView adButton = (TextView) nativeAdView.findViewById(R.id.button_apply);
            if(isAdLoad) {
                String titleForAdButton = mPolymerAd.getAdCallToAction();
                String textForAdBody = mPolymerAd.getDescription();
                adContent.setText(textForAdBody);
                adButton.setText(titleForAdButton);
                mAdImage.setVisibility(View.VISIBLE);
                mAdImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mPolymerAd.displayCoverImage(mAdImage);
                // Clicks are registered with the manager that produced the ad: the local one when
                // loadPSNativeAd ran, otherwise MainActivity's shared manager.
                if(mPolymerManager!=null){
                    mPolymerManager.registerNativeView(adButton);
                }else{
                    MainActivity.mPsNativeAd.getPolymerManager().registerNativeView(adButton);
                }
                mNativeAdContainer.addView(nativeAdView);
                mNativeAdContainer.setVisibility(View.VISIBLE);

                MobclickAgent.onEvent(ApplySuccessActivity.this, "THEME_RESULT_PAGE_AD_IMPRESSIONS_FIRST");
            }
        }
    }

    private void loadAudienceMutilAds() {
        // Starts another load on the manager already loading from initData; onAdsLoaded replaces
        // the row each time it fires.
        mNativeManager.loadAds();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.stars:
                try{
                    // Opens the store page through the market scheme; if no app handles it, the
                    // ActivityNotFoundException is turned into a toast.
                    Uri u = Uri.parse("market://details?id=home.solo.launcher.free");
                    Intent market = new Intent(Intent.ACTION_VIEW, u);
                    startActivity(market);
                }catch(ActivityNotFoundException e){
                    Toast.makeText(this, R.string.market_not_found,Toast.LENGTH_SHORT).show();
                }


                break;
        }
    }

    @Override
    protected void onDestroy() {

        // Only the manager created in this activity is destroyed; the shared one from MainActivity
        // is left running.
        if (mPolymerManager !=null){
            mPolymerManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onInterceptTouchEvent(MotionEvent ev) {

    }

    @Override
    public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
        mTempScrollY = y;
        // Fades the header over the first mMinHeaderTranslation pixels. With a 200 px header and y
        // of 50, the ratio is (200 - 50) / 200 = 0.75. Beyond the header height nothing is
        // updated, so the last values set below the threshold remain.
        if (y < mMinHeaderTranslation) {
            float ratio = (float) (mMinHeaderTranslation - y)
                    / mMinHeaderTranslation;
            mResultTopLayout.setAnimationParams(ratio, ratio);
            mSuccessImg.setAlpha(ratio);
            mResultView.setAlpha(ratio);
        }
    }

    @Override
    public void onScrollTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // The snap runs only on release, so dragging is never fought by the animation.
            case MotionEvent.ACTION_UP:
                autoAnimate();
                break;
        }
    }

    private void autoAnimate() {
        // Runs only while the header is at least partly on screen; over 200 ms, part goes from 0
        // to 1.
        if (mTempScrollY <= mMinHeaderTranslation) {
            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            valueAnimator.setDuration(200);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                    final float part = (Float) valueAnimator.getAnimatedValue();
                    onAnimationUpdate(1 - part, part);
                }

                private void onAnimationUpdate(float decFraction, float fraction) {
                    float y;
                    // Below half the header the scroll returns to the top, otherwise it moves to
                    // the header height. With a 200 px header, an offset of 60 moves as 60 -
                    // 60·part toward 0, and an offset of 150 moves as 150 + 50·part toward 200.
                    if (mTempScrollY < mMinHeaderTranslation / 2) {//返回顶部
                        y = mTempScrollY - (mTempScrollY * fraction);
                    } else {
                        y = mTempScrollY + ((mMinHeaderTranslation - mTempScrollY) * fraction);
                    }
                    // Each animation frame issues a smoothScrollTo to that frame's target.
                    mHomePageScrollView.smoothScrollTo(0, (int) y);
                }
            });
            valueAnimator.start();
        }
    }
    @Override
    public void onAdError(AdError adError) {

    }

    @Override
    public void onAdsLoaded() {
        // Drops the previous row so a repeated load replaces it rather than stacking a second one.
        if (mAdScrollView != null) {
            mMutilAdsContainer.removeView(mAdScrollView);
        }
        // The scroll view pulls its ads from mNativeManager and renders each with the fixed
        // 300-height template.
        mAdScrollView = new NativeAdScrollView(this, mNativeManager, NativeAdView.Type.HEIGHT_300);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) getResources().getDimension(R.dimen.card_marginTop);
        params.bottomMargin = (int) getResources().getDimension(R.dimen.card_marginBottom);
        mAdScrollView.setLayoutParams(params);
        mMutilAdsContainer.addView(mAdScrollView);
        mMutilAdsContainer.setVisibility(View.VISIBLE);
        MobclickAgent.onEvent(ApplySuccessActivity.this, "THEME_RESULT_PAGE_AD_IMPRESSIONS_SEC");
    }



    @Override
    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onError(com.facebook.ads.Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        // The interstitial is shown as soon as it loads, which only happens after a Back press.
        interstitialAd.show();
        MobclickAgent.onEvent(this, "THEME_INTERSTITIAL_AD_IMPRESSIONS_END");

    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {
        MobclickAgent.onEvent(this, "THEME_INTERSTITIAL_AD_CLICKS_END");
    }
}
