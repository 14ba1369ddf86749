/*
 * Base for interstitial adapters; initZone picks subclasses of it for Interstitial zones.
 */
package com.telnodex.zyadaggregate;

public abstract class ZYAGAdPlatformInterstitialAdapter extends ZYAGAdPlatformAdapter {
}
