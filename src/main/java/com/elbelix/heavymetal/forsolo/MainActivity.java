/*
 * Shows a two-page swipeable theme preview with apply, share, shuffle and search controls, plus a
 * banner ad and interstitial ads. onCreate first queues a request for remote JSON flags in
 * initData, then wires the views in initView. Those flags steer share-time interstitials and the
 * shuffle dialog. Each onResume replaces both ad managers and loads fresh ads. Apply either hands
 * the theme to the launcher through applyTheme's timed steps or offers a download dialog.
 * PreviewAdapter sizes pages from screen height and shrinks them once a banner has loaded.
 */
package com.elbelix.heavymetal.forsolo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adjust.sdk.Adjust;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.pingstart.adsdk.AdManager;
import com.pingstart.adsdk.BannerListener;
import com.pingstart.adsdk.InterstitialListener;
import com.pingstart.adsdk.model.Ad;
import com.solo.search.SoloSearch;
import com.solo.theme.utils.CharsetJsonRequest;
import com.solo.theme.utils.PsNativeAd;
import com.solo.theme.utils.ThemeUtils;
import com.solo.theme.view.DownloadDialog;
import com.solo.theme.view.MultiViewPager;
import com.solo.theme.view.ShareDialog;
import com.solo.theme.view.ShuffleDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Compared as a string in initView and onClick; any value other than "true" hides the shuffle
     * and search buttons and stops sharing from loading an interstitial.
     */
    private static final String BUILD_SHUFFLE = "true";
    private static final String AD_APP_ID = "0";
    private static final String AD_PUBLISHER_ID = "0";
    private static final String AD_PLACEMENT_ID = "YOUR_PLACEMENT_ID";
    /**
     * Passed as the last constructor argument of both the banner and the interstitial AdManager.
     */
    private static final boolean AD_ENABLE_TEST = true;

    private boolean isSoloRunning;
    private MultiViewPager mViewPager;
    private PreviewAdapter mPreviewAdapter;
    private LinearLayout mApplyingLayout, mShareLayout;
    private Button mApplyBtn;
    private ImageView mIndicator1View, mIndicator2View, mShuffleBtn, mSearchBtn;
    private RequestQueue mRequestQueue;
    /**
     * Both flags start false and only the configuration response sets them, so until it arrives a
     * share loads no interstitial.
     */
    private boolean mShareInterstAd, mBackShowInterstAd;
    /**
     * onClick sets this just before loadInterstitialAd, which copies it into a final local and
     * resets it, so only the ad loaded for that share fires the share events.
     */
    private boolean mIsShareLoadAd;
    private View mBannerView;
    /**
     * Static, and replaced by a new instance in initData on every onCreate.
     */
    public static PsNativeAd mPsNativeAd;
    /**
     * The app's version code is appended, so version 12 gives a URL ending in "version_code=12".
     */
    public static String THEMEURL = "http://api1.theme-config.example/v0/theme/configuration?version_code=";
    private boolean isBannerShow;
    /**
     * Both shuffle-dialog flags stay false until the configuration response sets them.
     */
    private boolean mShuffDialogAtTop;
    private boolean mShuffDialogBackKeyVaild;
    private AdManager mAdManager, mBannerAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initData();
        // loadBannerAd's callback calls mPreviewAdapter.notifyDataSetChanged, so the adapter must
        // exist first; ads load only from onResume, which runs after onCreate.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Adjust.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "THEME_LAUNCH_TIMES");
        // Each loader destroys its previous manager first, so every resume replaces both managers,
        // and the interstitial is shown as soon as it loads.
        loadBannerAd();
        loadInterstitialAd();

    }

    @Override
    public void onPause() {
        super.onPause();
        // applyTheme makes this progress layout visible; hiding it here keeps it from still
        // showing when the user comes back to this screen.
        if (mApplyingLayout.getVisibility() == View.VISIBLE) {
            mApplyingLayout.setVisibility(View.GONE);
        }
        Adjust.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Either manager is still null if no onResume has loaded ads yet.
        if (mAdManager != null) {
            mAdManager.destroy();
        }
        if (mBannerAdManager != null) {
            mBannerAdManager.destroy();
        }
        super.onDestroy();
    }

    private void initView() {

        mShareLayout = (LinearLayout) findViewById(R.id.theme_share_layout);
        mViewPager = (MultiViewPager) findViewById(R.id.preview_pager);
        mApplyBtn = (Button) findViewById(R.id.theme_apply_btn);
        mApplyingLayout = (LinearLayout) findViewById(R.id.applying_progress_layout);
        mIndicator1View = (ImageView) findViewById(R.id.indicator_first);
        mIndicator2View = (ImageView) findViewById(R.id.indicator_second);
        mShuffleBtn = (ImageView) findViewById(R.id.shuffle_button);
        mSearchBtn = (ImageView)findViewById(R.id.home_search);

        if (!"true".equals(BUILD_SHUFFLE)) {
            mShuffleBtn.setVisibility(View.INVISIBLE);
            mSearchBtn.setVisibility(View.INVISIBLE);
        }

        mPreviewAdapter = new PreviewAdapter();
        mViewPager.setAdapter(mPreviewAdapter);
        mShareLayout.setOnClickListener(this);
        mApplyBtn.setOnClickListener(this);
        mShuffleBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);

        ThemeUtils.animateShuffleView(this, mShuffleBtn, "shuffle_button");
        ThemeUtils.animateShuffleView(this, mSearchBtn, "home_search_button");

        // The pager has two pages: position 0 marks the first indicator, and any other position
        // marks the second.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mIndicator1View.setImageResource(R.drawable.theme_indicator_unselected);
                mIndicator2View.setImageResource(R.drawable.theme_indicator_unselected);
                if (position == 0) {
                    mIndicator1View.setImageResource(R.drawable.theme_indicator_selected);
                } else {
                    mIndicator2View.setImageResource(R.drawable.theme_indicator_selected);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initData() {

        ThemeUtils.saveShareImageToSDCard(this);

        mPsNativeAd = new PsNativeAd(this);
        mRequestQueue = Volley.newRequestQueue(this);

        String url = THEMEURL + ThemeUtils.getVersionCode(this, getPackageName());
        // The listener sets four flags in order; getBoolean throws on the first missing or
        // non-boolean key, so that flag and the later ones keep their previous values, false by
        // default. The error listener leaves all four unchanged.
        CharsetJsonRequest jsonObjectRequest = new CharsetJsonRequest(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    mBackShowInterstAd = response.getBoolean("back_show_interstitial_ad");
                    mShareInterstAd = response.getBoolean("share_show_interstitial_ad");
                    mShuffDialogAtTop = response.getBoolean("shuffle_dialog_at_top");
                    mShuffDialogBackKeyVaild = response.getBoolean("shuffle_dialog_back_key_valid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        mRequestQueue.add(jsonObjectRequest);
    }

    private void loadBannerAd() {

        if (mBannerAdManager != null) {
            mBannerAdManager.destroy();
        }
        // The ID constants must hold decimal integers, or parseInt throws NumberFormatException
        // when ads load.
        mBannerAdManager = new AdManager(this, Integer.parseInt(AD_APP_ID),
                Integer.parseInt(AD_PUBLISHER_ID), AD_PLACEMENT_ID,
                AD_ENABLE_TEST);
        mBannerAdManager.setListener(new BannerListener() {

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The banner replaces the layout's contents. Setting isBannerShow and notifying
                // the adapter recreates every page with a height reduced by the banner, because
                // getItemPosition returns POSITION_NONE.
                LinearLayout topBannerLayout = (LinearLayout) findViewById(R.id.theme_top_banner);
                mBannerView = mBannerAdManager.getBannerView();
                if (mBannerView != null) {
                    topBannerLayout.removeAllViews();
                    topBannerLayout.addView(mBannerView);
                }

                isBannerShow = true;
                mPreviewAdapter.notifyDataSetChanged();
                MobclickAgent.onEvent(MainActivity.this, "THEME_BANNER_AD_IMPRESSIONS");
            }

            @Override
            public void onAdError() {
                // Pages created after an error use the full height again. No notify is sent, so
                // pages that already exist keep their size.
                isBannerShow = false;
            }

            @Override
            public void onAdClicked() {
                MobclickAgent.onEvent(MainActivity.this, "THEME_BANNER_AD_CLICKS");
            }
        });
        mBannerAdManager.loadAd();
    }

    private void loadInterstitialAd() {

        // The previous interstitial manager is released before a new one takes its field.
        if (mAdManager != null) {
            mAdManager.destroy();
        }
        // The share flag is read and cleared at once, so a later resume-triggered load counts no
        // share events.
        final boolean isShareLoadAd = mIsShareLoadAd;
        mIsShareLoadAd = false;
        mAdManager = new AdManager(this, Integer.parseInt(AD_APP_ID),
                Integer.parseInt(AD_PUBLISHER_ID), AD_PLACEMENT_ID,
                AD_ENABLE_TEST);
        mAdManager.setListener(new InterstitialListener() {

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The interstitial is shown immediately on load. The BEGINNING impression counts
                // every load, while the share impression counts only loads started by a share.
                mAdManager.showInterstitial();
                MobclickAgent.onEvent(MainActivity.this, "THEME_INTERSTITIAL_AD_IMPRESSIONS_BEGINNING");
                if (isShareLoadAd) {
                    MobclickAgent.onEvent(MainActivity.this, "THEME_SHARE_AD_IMPRESSIONS");
                }
            }

            @Override
            public void onAdError() {

            }

            @Override
            public void onAdClicked() {
                // Counts a share click only when this ad was loaded by a share.
                if (isShareLoadAd) {
                    MobclickAgent.onEvent(MainActivity.this, "THEME_SHARE_AD_CLICKS");
                }
                MobclickAgent.onEvent(MainActivity.this, "THEME_INTERSTITIAL_AD_CLICKS_BEGINNING");
            }

            @Override
            public void onAdClosed() {

            }
        });
        mAdManager.loadAd();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.theme_share_layout:
            // The interstitial loads asynchronously, so it may appear over the share dialog, which
            // is shown right after.
            if (mShareInterstAd) {
                if ("true".equals(BUILD_SHUFFLE)) {
                    mIsShareLoadAd = true;
                    loadInterstitialAd();
                }
            }
            MobclickAgent.onEvent(this, "THEME_SHARE_CLICKS");
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.show();
            break;
        case R.id.shuffle_button:
            MobclickAgent.onEvent(this, "THEME_SHUFFLE_ICON_CLICKS");
            // Receives the remote flags, which are false if the configuration has not arrived yet.
            ShuffleDialog dialog = new ShuffleDialog(MainActivity.this, mShuffDialogAtTop, mShuffDialogBackKeyVaild);
            dialog.show();
            break;
        case R.id.home_search:
            SoloSearch.launchNewsFeed(this);
            break;
        case R.id.theme_apply_btn:
            MobclickAgent.onEvent(this, "THEME_APPLY_CLICKS");
            // Reaching either branch first counts the apply click.
            if (installedSoloLauncher()) {
                applyTheme();
            } else {
                MobclickAgent.onEvent(this, "THEME_LAUNCHER_INSTALL_IMPRESSIONS");
                DownloadDialog downloadDialog = new DownloadDialog(this);
                downloadDialog.show();
            }
            break;
        default:
            break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

        }
        return super.onKeyDown(keyCode, event);
    }

    private void applyTheme() {
        // The progress layout stays visible until the activity finishes at 1000 ms or onPause
        // hides it.
        mApplyingLayout.setVisibility(View.VISIBLE);
        ThemeUtils.inactiveApplyThemeFlag(this);
        isSoloRunning = ThemeUtils.isSoloLauncherRunning(this);
        if (!isSoloRunning) {
            ThemeUtils.startSoloLauncher(this);
        }

        // Both runnables go on this main-thread handler, so the broadcast at 500 ms always runs
        // before the success screen opens and this activity finishes at 1000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The broadcast carries this package name and the app's display name.
                ThemeUtils.sendApplyThemeBroadcast(MainActivity.this, getPackageName(), getResources().getString(
                        R.string.app_name));
            }
        }, 500);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this, ApplySuccessActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1000);

    }

    private boolean installedSoloLauncher() {
        Intent intent = new Intent();
        PackageManager pm = getPackageManager();
        intent.setClassName("home.solo.launcher.free", "home.solo.launcher.free.Launcher");
        // The intent names an explicit launcher activity, so a non-empty result means that
        // activity is installed and resolvable.
        return pm.queryIntentActivities(intent, 0).size() > 0;
    }

    private class PreviewAdapter extends PagerAdapter {
        /**
         * The length of this array sets the page count, two, which matches the two indicator
         * views.
         */
        private final int[] PREVIEWS = { R.drawable.theme_preview1, R.drawable.theme_preview2, };

        private List<View> mViews;
        private int mHeight;

        public PreviewAdapter() {
            mViews = new ArrayList<View>();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The height is taken once, in pixels, at construction; every page size is derived
            // from it.
            mHeight = dm.heightPixels;
        }

        @Override
        public int getCount() {
            return PREVIEWS.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, final int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View rootView = LayoutInflater.from(MainActivity.this).inflate(R.layout.theme_preview_item, null);
            ImageView image = (ImageView) rootView.findViewById(R.id.page_item_img);
            FrameLayout pageLayout = (FrameLayout) rootView.findViewById(R.id.page_layout);
            image.setImageResource(PREVIEWS[position]);
            ViewGroup.LayoutParams layoutParams = pageLayout.getLayoutParams();
            if (isBannerShow && mBannerView != null) {
                final ViewGroup.LayoutParams bannerParams = mBannerView.getLayoutParams();
                int bannerHeight = bannerParams.height;
                // Example with mHeight 1920 and a banner height of 150: the height is (1920 − 150)
                // × 0.75 = 1327.5, truncated to 1327, and the width is 1327.5 × 0.5625, truncated
                // to 746. Without a banner the page is 1440 by 810.
                layoutParams.height = (int) ((mHeight - bannerHeight) * 0.75);
                layoutParams.width = (int) ((mHeight - bannerHeight) * 0.75 * 0.5625);
            } else {
                layoutParams.height = (int) (mHeight * 0.75);
                layoutParams.width = (int) (mHeight * 0.75 * 0.5625);
            }
            pageLayout.setLayoutParams(layoutParams);
            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, ThemePreviewActivity.class);
                    // The extra is the page position, 0 or 1.
                    intent.putExtra("index", position);
                    startActivity(intent);
                }
            });

            // Views are only ever added here; destroyItem removes the page it is given.
            mViews.add(rootView);
            container.addView(rootView);
            return rootView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and re-instantiate every page on
            // notifyDataSetChanged, so a newly loaded banner resizes pages already on screen.
            return POSITION_NONE;
        }
    }

}
