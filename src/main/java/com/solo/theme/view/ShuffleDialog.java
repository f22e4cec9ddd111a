/*
 * Builds a title-less dialog from shuffle_ad_layout and starts its own native ad load in the
 * constructor, filling the text, button and image once the ad arrives. The two constructor flags
 * are fixed for the dialog's life: one moves the window to the top of the screen, the other
 * decides whether Back closes it. Until the ad loads, the views show whatever the layout defines.
 */
package com.solo.theme.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbelix.heavymetal.forsolo.R;
import com.pingstart.adsdk.AdManager;
import com.pingstart.adsdk.NativeListener;
import com.pingstart.adsdk.model.Ad;

/**
 * Shows a native ad; at the top of the screen when atTop, and closed by Back only when
 * backKeyValid.
 */
public class ShuffleDialog extends Dialog {
    private final boolean mBackKeyValid;

    public ShuffleDialog(Context context, boolean atTop, boolean backKeyValid) {
        super(context);
        mBackKeyValid = backKeyValid;
        // requestWindowFeature must come before setContentView; once content is added the window
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shuffle_ad_layout);
        if (atTop) {
            getWindow().setGravity(Gravity.TOP);
        }
        final AdManager adManager = new AdManager(context, Integer.parseInt("0"), Integer.parseInt("0"),
                "YOUR_PLACEMENT_ID", true);
        adManager.setListener(new NativeListener() {
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                TextView button = (TextView) findViewById(R.id.button_apply);
                ((TextView) findViewById(R.id.content)).setText(ad.getDescription());
                button.setText(ad.getAdCallToAction());
                ad.displayCoverImage((ImageView) findViewById(R.id.ad_image));
                // Only the call-to-action button is registered with the manager, not the whole
                // layout.
                adManager.registerNativeView(button);
            }

            @Override
            public void onAdError() {
            }

            @Override
            public void onAdClicked() {
            }
        });
        adManager.loadAd();
    }

    @Override
    public void onBackPressed() {
        if (mBackKeyValid) {
            super.onBackPressed();
        }
    }
}
