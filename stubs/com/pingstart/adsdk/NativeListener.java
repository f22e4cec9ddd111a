/* Stand-in for the PingStart ad SDK's native ad callbacks. */
package com.pingstart.adsdk;

public interface NativeListener extends AdListener {
}
