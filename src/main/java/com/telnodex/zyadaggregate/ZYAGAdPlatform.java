/*
 * Registered with ZYAdAggregate; initZone matches configs by analyticsName() and takes from
 * getAdapterClasses() a class extending the zone type's base.
 */
package com.telnodex.zyadaggregate;

import java.util.ArrayList;

/** An ad network: its names and the adapter classes the zones build. */
public abstract class ZYAGAdPlatform {

    public abstract int typeId();

    public abstract String sdkVersion();

    public abstract String typeEnumName();

    public abstract String analyticsName();

    public abstract ArrayList<Class> getAdapterClasses();
}
