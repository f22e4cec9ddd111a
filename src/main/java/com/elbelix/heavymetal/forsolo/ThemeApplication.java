/*
 * Runs once at process start: it stores itself in a static field, then initializes the attribution
 * SDK and the search SDK before any activity starts.
 */
package com.elbelix.heavymetal.forsolo;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.solo.search.SoloSearch;

public class ThemeApplication extends Application {
    private static final String SSEARCH_APPID = "YOUR_SEARCH_APP_ID";

    private static ThemeApplication sInstance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        initializeAdjustSDK();
        SoloSearch.initialize(this, SSEARCH_APPID);
    }

    /**
     * Returns null until onCreate has run.
     */
    public synchronized static ThemeApplication getInstance() {
        return sInstance;
    }

    private void initializeAdjustSDK() {
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = "production";
        AdjustConfig config = new AdjustConfig(this, appToken, environment);

        // Verbose logging is enabled even though the configuration uses the production
        // environment.
        config.setLogLevel(LogLevel.VERBOSE);

        Adjust.onCreate(config);
    }
}
