/* Stand-in for the Solo search SDK: its news feed is replaced by the device's web search. */
package com.solo.search;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SoloSearch {

    public static void initialize(Context context, String appId) {
        Log.i("SoloSearch", "initialized for " + appId);
    }

    public static void launchNewsFeed(Context context) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
