/*
 * Robolectric tests for the main theme screen and the application's start-up. Before each test the
 * config address points at a port that refuses connections, so the remote flags keep their
 * defaults unless a test serves its own config from a local HTTP server. Activities go through the
 * full lifecycle and the main looper is idled so ad and network callbacks run; results are read
 * back from the log, shadow dialogs, toasts, started intents and broadcasts.
 * ApplySuccessActivityTest reuses the static helpers here.
 */
package com.elbelix.heavymetal.forsolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solo.theme.utils.ThemeUtils;
import com.solo.theme.view.ShuffleDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Port 1 on loopback has no listener, so the config request fails at once and takes the error
     * path.
     */
    private static final String REFUSED = "http://127.0.0.1:1/?version_code=";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void refuseConfig() {
        MainActivity.THEMEURL = REFUSED;
    }

    static List<String> events() {
        List<String> events = new ArrayList<String>();
        // Analytics events are read from the log under the MobclickAgent tag, and each message is
        // compared whole, such as "event THEME_SHARE_CLICKS".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            events.add(item.msg);
        }
        return events;
    }

    static void runningLauncher(Context context) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = ThemeUtils.SOLO_PACKAGE;
        // Replaces the whole process list with one entry named after the launcher package, which
        // is what ThemeUtils.isSoloLauncherRunning matches.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
    }

    static void clickPositive(Dialog dialog) {
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idles after the click so any work the button posts to the main thread has run before the
        // caller asserts.
        idle();
    }

    private static int resId(View image) {
        // Reads which drawable resource the image was created from, so the indicator and preview
        // checks compare resource ids, not bitmaps.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(); // the ads answer on the main thread's next turn
        return activity;
    }

    @Test
    public void applicationStartsItsSdks() {
        // Start-up is checked through the first log line under each SDK's tag, after confirming
        // the application object is the one getInstance returns.
        assertTrue(ThemeApplication.getInstance() == app);
        assertEquals("started YOUR_ADJUST_APP_TOKEN in production, log level VERBOSE",
                ShadowLog.getLogsForTag("Adjust").get(0).msg);
        assertEquals("initialized for YOUR_SEARCH_APP_ID", ShadowLog.getLogsForTag("SoloSearch").get(0).msg);
    }

    @Test
    public void pagesIndicatorsAndPreview() {
        MainActivity activity = start();
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.preview_pager);
        // Two preview pages; moving to the second must swap the selected and unselected indicator
        // drawables.
        assertEquals(2, pager.getChildCount());
        ((android.support.v4.view.ViewPager) pager).setCurrentItem(1);
        assertEquals(R.drawable.theme_indicator_unselected, resId(activity.findViewById(R.id.indicator_first)));
        assertEquals(R.drawable.theme_indicator_selected, resId(activity.findViewById(R.id.indicator_second)));
        assertTrue(events().contains("event THEME_LAUNCH_TIMES"));

        // Tapping the second page's image must start the preview with index 1, which
        // ThemePreviewActivity maps to theme_preview2.
        pager.getChildAt(1).findViewById(R.id.page_item_img).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, preview.getIntExtra("index", -1));
        ThemePreviewActivity shown = Robolectric.buildActivity(ThemePreviewActivity.class, preview).setup().get();
        View content = ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.theme_preview2, resId(content));
        content.performClick();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void remoteConfigSetsTheFlags() throws Exception {
        final Semaphore answered = new Semaphore(0);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Serves three flags on every path, adds shuffle_dialog_at_top only for /full, and
        // releases the semaphore after each answer so the test can wait for it.
        server.createContext("/", exchange -> {
            String json = "{\"back_show_interstitial_ad\":true,\"share_show_interstitial_ad\":true,"
                    + (exchange.getRequestURI().getPath().equals("/full") ? "\"shuffle_dialog_at_top\":true," : "")
                    + "\"shuffle_dialog_back_key_valid\":true}";
            // The length is the string's char count; the body is ASCII, so it equals the byte
            // count.
            exchange.sendResponseHeaders(200, json.length());
            exchange.getResponseBody().write(json.getBytes());
            exchange.close();
            answered.release();
        });
        server.start();
        String local = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // full answer; a missing key (it and the flags after it stay false); a refused request
            for (String url : Arrays.asList(local + "/full?v=", local + "/partial?v=", REFUSED)) {
                MainActivity.THEMEURL = url;
                ShadowLog.reset();
                MainActivity activity = start();
                // A refused request never reaches the server, so only the two served cases wait,
                // up to 10 s, for an answer.
                assertTrue(url == REFUSED || answered.tryAcquire(10, TimeUnit.SECONDS));
                // About half a second of idling and sleeping, so the answer from Volley's network
                // thread is delivered on the main looper before the checks.
                for (int i = 0; i < 25; i++) {
                    idle();
                    Thread.sleep(20);
                }
                activity.findViewById(R.id.theme_share_layout).performClick();
                idle();
                // The share interstitial event must appear for both served answers and never for
                // the refused one.
                assertEquals(url != REFUSED, events().contains("event THEME_SHARE_AD_IMPRESSIONS"));
                activity.findViewById(R.id.shuffle_button).performClick();
                Dialog shuffle = ShadowDialog.getLatestDialog();
                assertTrue(shuffle instanceof ShuffleDialog);
                boolean full = url.contains("/full");
                // Only /full sends shuffle_dialog_at_top, so only then is the window at the top.
                assertEquals(full, shuffle.getWindow().getAttributes().gravity == Gravity.TOP);
                shuffle.onBackPressed();
                // For /partial, shuffle_dialog_back_key_valid is true in the answer, yet Back must
                // leave the dialog showing.
                assertEquals(full, !shuffle.isShowing());
            }
        } finally {
            // stop(0) closes the server at once, also when an assertion failed.
            server.stop(0);
        }
    }

    @Test
    public void applyWithTheLauncher() {
        ComponentName launcher = new ComponentName(ThemeUtils.SOLO_PACKAGE, ThemeUtils.SOLO_LAUNCHER);
        // Registers the launcher activity so starting it resolves, and sets the apply flag true
        // first so the test can see the click clear it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        ThemeUtils.getPreferences(app).edit().putBoolean(ThemeUtils.KEY_APPLY_THEME, true).commit();
        MainActivity activity = start();
        activity.findViewById(R.id.theme_apply_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.applying_progress_layout).getVisibility());
        assertFalse(ThemeUtils.getPreferences(app).getBoolean(ThemeUtils.KEY_APPLY_THEME, true));
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());

        // The apply broadcast is sent later: it must be the newest broadcast after 500 ms of
        // looper time, while the activity is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent apply = broadcasts.get(broadcasts.size() - 1);
        assertEquals(ThemeUtils.ACTION_APPLY_THEME, apply.getAction());
        assertEquals(app.getPackageName(), apply.getStringExtra(ThemeUtils.EXTRA_THEME_PACKAGE));
        assertEquals(app.getString(R.string.app_name), apply.getStringExtra(ThemeUtils.EXTRA_THEME_NAME));
        assertFalse(activity.isFinishing());

        // A second 500 ms must move on to ApplySuccessActivity and finish this activity, so the
        // whole flow completes within 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ApplySuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        runningLauncher(app); // is not started again
        activity = start();
        activity.findViewById(R.id.theme_apply_btn).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void applyWithoutTheLauncherOffersIt() {
        MainActivity activity = start();
        // No launcher is registered in this test, so apply must offer the download dialog.
        activity.findViewById(R.id.theme_apply_btn).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        clickPositive(download);
        assertEquals(Uri.parse("market://details?id=home.solo.launcher.free"),
                shadowOf(activity).getNextStartedActivity().getData());

        // From here unresolved intents throw, so the same button must show the no-store toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickPositive(download);
        assertEquals(app.getString(R.string.market_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareShuffleSearchAndAds() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity activity = controller.get();
        // banner, pages rebuilt for the banner's height, interstitial shown, native ad kept
        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.theme_top_banner);
        // Expected page height is 75% of the screen height left after the banner; for example an
        // 800 px screen with a 100 px banner gives (800 - 100) * 0.75 = 525.
        int pageHeight = (int) ((app.getResources().getDisplayMetrics().heightPixels
                - banner.getChildAt(0).getLayoutParams().height) * 0.75);
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.preview_pager);
        assertEquals(pageHeight, pager.getChildAt(0).findViewById(R.id.page_layout).getLayoutParams().height);
        assertTrue(events().contains("event THEME_INTERSTITIAL_AD_IMPRESSIONS_BEGINNING"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The ad held in MainActivity's static cache; the shuffle dialog later must show this same
        // description.
        String adText = MainActivity.mPsNativeAd.getPolymer().getDescription();
        // Pausing and resuming must not add a second banner or more pages.
        controller.pause().resume();
        idle(); // one banner and the same two pages again
        assertEquals(1, banner.getChildCount());
        assertEquals(2, pager.getChildCount());

        activity.findViewById(R.id.theme_share_layout).performClick();
        assertTrue(events().contains("event THEME_SHARE_CLICKS"));
        clickPositive(ShadowDialog.getLatestDialog());
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file behind the shared URI must exist and be non-empty by the time the chooser
        // opens.
        assertTrue(new File(image.getPath()).length() > 0);

        activity.findViewById(R.id.shuffle_button).performClick();
        idle();
        Dialog shuffle = ShadowDialog.getLatestDialog();
        assertEquals(adText, ((TextView) shuffle.findViewById(R.id.content)).getText().toString());

        activity.findViewById(R.id.home_search).performClick();
        assertEquals(Intent.ACTION_WEB_SEARCH, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
