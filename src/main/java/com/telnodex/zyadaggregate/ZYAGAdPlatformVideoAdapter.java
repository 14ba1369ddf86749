/*
 * Base for video adapters; initZone picks subclasses of it for Video zones.
 */
package com.telnodex.zyadaggregate;

public abstract class ZYAGAdPlatformVideoAdapter extends ZYAGAdPlatformAdapter {
}
