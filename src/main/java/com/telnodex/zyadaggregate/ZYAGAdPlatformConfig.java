/*
 * Filled by ZYAdAggregate.initZone from one JSON entry; a missing key leaves an empty string,
 * never null.
 */
package com.telnodex.zyadaggregate;

/** One platform's settings for a zone, as the backend gives them. */
public class ZYAGAdPlatformConfig {
    public ZYAdAggregate.ZoneType zoneType;
    /** ZYAGAdPlatform.analyticsName() of the platform. */
    public String platformName;
    /** Simple name of the adapter class; empty: the platform's first one for the zone type. */
    public String adapterName;
    public String appId;
    public String zoneId;
}
