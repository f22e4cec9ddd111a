/* Stand-in for the Adjust attribution SDK: no tracking, each call is written to the log (tag "Adjust"). */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    private static final String TAG = "Adjust";

    public static void onCreate(AdjustConfig config) {
        Log.i(TAG, "started " + config.appToken + " in " + config.environment + ", log level " + config.logLevel);
    }

    public static void onResume() {
        Log.i(TAG, "resume");
    }

    public static void onPause() {
        Log.i(TAG, "pause");
    }
}
