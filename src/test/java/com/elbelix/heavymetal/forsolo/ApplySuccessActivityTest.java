/*
 * Robolectric tests for the screen shown after a theme is applied, driving it through clicks, key
 * presses, scrolls and the main looper. Each test first puts a PsNativeAd into MainActivity's
 * static cache and idles the looper both before and after building the activity, so the ad
 * callbacks have run by the time it is checked. Checks rely on MainActivityTest's helpers:
 * analytics events read from the log, a faked running launcher process, and the last started
 * intent or toast.
 */
package com.elbelix.heavymetal.forsolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAdScrollView;
import com.pingstart.adsdk.model.Ad;
import com.solo.theme.utils.PsNativeAd;
import com.solo.theme.utils.ThemeUtils;
import com.solo.theme.view.MyScrollView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplySuccessActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The static cache is shared by every test in the process, so each start sets it explicitly
     * rather than relying on an earlier value.
     */
    private ApplySuccessActivity start(PsNativeAd cached) {
        MainActivity.mPsNativeAd = cached;
        MainActivityTest.idle(); // the ads answer on the main thread's next turn
        ApplySuccessActivity activity = Robolectric.buildActivity(ApplySuccessActivity.class).setup().get();
        MainActivityTest.idle();
        return activity;
    }

    @Test
    public void nativeAdsFromTheCacheOrItsOwnLoad() {
        // Built here so its ad has loaded by the time start idles, letting the screen reuse it
        // instead of loading its own.
        PsNativeAd cached = new PsNativeAd(app);
        ApplySuccessActivity activity = start(cached);
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.native_ad_container);
        assertEquals(1, container.getChildCount());
        Ad ad = cached.getPolymer();
        assertEquals(ad.getDescription(), ((TextView) container.findViewById(R.id.content)).getText().toString());
        assertEquals(ad.getAdCallToAction(), ((TextView) container.findViewById(R.id.button_apply)).getText().toString());
        assertTrue(((ImageView) container.findViewById(R.id.ad_image)).getDrawable() != null);
        ViewGroup multi = (ViewGroup) activity.findViewById(R.id.mutil_native_ads_container);
        assertEquals(1, multi.getChildCount());
        assertTrue(multi.getChildAt(0) instanceof NativeAdScrollView);
        container.findViewById(R.id.button_apply).performClick();
        // A click on the cached ad's button does not log the result-page click event; only the
        // screen's own ad does, as the second case shows.
        assertFalse(MainActivityTest.events().contains("event THEME_RESULT_PAGE_AD_CLICKS_FIRST"));

        // nothing cached yet: the screen loads its own ad, whose clicks it counts
        activity = start(new PsNativeAd(app) {
            // Overriding getPolymer makes the cache look empty even though this instance still
            // loads an ad.
            @Override
            public Ad getPolymer() {
                return null;
            }
        });
        container = (ViewGroup) activity.findViewById(R.id.native_ad_container);
        assertEquals(1, container.getChildCount());
        container.findViewById(R.id.button_apply).performClick();
        assertTrue(MainActivityTest.events().contains("event THEME_RESULT_PAGE_AD_CLICKS_FIRST"));
    }

    @Test
    public void headerFadesWithScrollAndSnaps() {
        ApplySuccessActivity activity = start(new PsNativeAd(app));
        MyScrollView scrollView = (MyScrollView) activity.findViewById(R.id.homepage_scrollView);
        int header = app.getResources().getDimensionPixelSize(R.dimen.animated_top_layout_height);
        // A quarter of the header height h: the expected alpha and scale of 0.75 equal 1 -
        // (h/4)/h, so both fall linearly as the page scrolls across the header.
        scrollView.scrollTo(0, header / 4);
        assertEquals(0.75f, activity.findViewById(R.id.animated_logo).getAlpha(), 0.001f);
        assertEquals(0.75f, activity.findViewById(R.id.animated_text).getAlpha(), 0.001f);
        assertEquals(0.75f, activity.findViewById(R.id.animated_text).getScaleX(), 0.001f);

        // Releases once below and once above half the header: from h/4 the page must snap back to
        // 0, from 3h/4 on to h. With h = 200 px, 50 snaps to 0 and 150 to 200.
        for (int release : new int[] { header / 4, header * 3 / 4 }) {
            scrollView.scrollTo(0, release);
            long now = SystemClock.uptimeMillis();
            // An ACTION_UP fed straight to onTouchEvent, which MyScrollView passes to its listener
            // before ScrollView handles it.
            scrollView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
            // One second of looper time lets the snap's smooth scroll finish before the position
            // is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(release < header / 2 ? 0 : header, scrollView.getScrollY());
        }
    }

    @Test
    public void backHomeAndStars() {
        ApplySuccessActivity activity = start(new PsNativeAd(app));
        // Back must log the ending interstitial event and leave a dialog showing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(MainActivityTest.events().contains("event THEME_INTERSTITIAL_AD_IMPRESSIONS_END"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        KeyEvent home = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME);
        activity.onKeyDown(KeyEvent.KEYCODE_HOME, home);
        // With no launcher process Home starts nothing; after runningLauncher fakes one, the same
        // key starts the launcher's activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        MainActivityTest.runningLauncher(app);
        ComponentName launcher = new ComponentName(ThemeUtils.SOLO_PACKAGE, ThemeUtils.SOLO_LAUNCHER);
        activity.onKeyDown(KeyEvent.KEYCODE_HOME, home);
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());

        activity.findViewById(R.id.stars).performClick();
        assertEquals(Uri.parse("market://details?id=home.solo.launcher.free"),
                shadowOf(activity).getNextStartedActivity().getData());
        // checkActivities(true) makes startActivity throw for intents no activity resolves, so the
        // second tap on the stars takes the no-store path and shows its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.stars).performClick();
        assertEquals(app.getString(R.string.market_not_found), ShadowToast.getTextOfLatestToast());
    }
}
