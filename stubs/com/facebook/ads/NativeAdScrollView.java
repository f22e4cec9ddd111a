/* Stand-in for Facebook's Audience Network SDK: a row of placeholder ad cards, one per ad asked for. */
package com.facebook.ads;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeAdScrollView extends HorizontalScrollView {

    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Cards are made from the count asked for, with no ad fetched, while the real view fills
        // its pages from the manager's loaded ads.
        for (int i = 1; i <= manager.adCount; i++) {
            TextView card = new TextView(context);
            card.setText("Ad " + i);
            card.setTextColor(0xFF000000);
            card.setBackgroundColor(0xFFB0BEC5);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (240 * density),
                    (int) (type.height * density));
            params.rightMargin = (int) (8 * density);
            row.addView(card, params);
        }
        addView(row);
    }
}
