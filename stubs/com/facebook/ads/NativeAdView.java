/* Stand-in for Facebook's Audience Network SDK: only the ad card sizes are used. */
package com.facebook.ads;

public class NativeAdView {
    public enum Type {
        HEIGHT_300(300);

        final int height;

        Type(int height) {
            this.height = height;
        }
    }
}
