/* Stand-in for Facebook's Audience Network SDK: only the media cache choice is used. */
package com.facebook.ads;

public class NativeAd {
    public enum MediaCacheFlag {
        ALL
    }
}
