/* Stand-in for the PingStart ad SDK's banner ad callbacks. */
package com.pingstart.adsdk;

public interface BannerListener extends AdListener {
}
