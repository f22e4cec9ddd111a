/* Stand-in for the PingStart ad SDK's native ad: a plain placeholder with a solid cover. */
package com.pingstart.adsdk.model;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

public class Ad {

    public String getAdCallToAction() {
        return "Install";
    }

    public String getDescription() {
        return "Placeholder ad";
    }

    public void displayCoverImage(ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(0xFFFF9800));
    }
}
