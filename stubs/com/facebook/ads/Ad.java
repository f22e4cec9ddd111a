/* Stand-in for Facebook's Audience Network SDK: any loaded ad. */
package com.facebook.ads;

public interface Ad {
}
