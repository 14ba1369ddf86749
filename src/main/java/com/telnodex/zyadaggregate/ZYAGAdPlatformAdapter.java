/*
 * Every adapter is made by reflection in ZYAdAggregate.initZone. setup then gives it its config,
 * its zone as the Delegate and the activity, and the zone loads it. Results go back through the
 * Delegate, which the zone turns into events for the game.
 */
package com.telnodex.zyadaggregate;

import android.app.Activity;

/** What the three adapter bases share: the config, the aggregate's delegate and the container activity. */
public abstract class ZYAGAdPlatformAdapter {

    /** How an adapter reports to the aggregate. */
    public interface Delegate {
        void onReceiveAd(ZYAGAdPlatformAdapter adapter);

        void onFailToReceiveAd(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.ErrorType errorType);

        void onFailToReceiveAd(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.ErrorType errorType, String message);

        void onClicked(ZYAGAdPlatformAdapter adapter);

        void onComplete(ZYAGAdPlatformAdapter adapter);

        void onSkipped(ZYAGAdPlatformAdapter adapter);
    }

    private ZYAGAdPlatformConfig config;
    private Delegate delegate;
    private Activity containerActivity;

    /**
     * Called once, right after construction and before loadAd; until then all three getters return
     * null.
     */
    public void setup(ZYAGAdPlatformConfig config, Delegate delegate, Activity containerActivity) {
        this.config = config;
        this.delegate = delegate;
        this.containerActivity = containerActivity;
    }

    public ZYAGAdPlatformConfig getConfig() {
        return config;
    }

    public Delegate getDelegate() {
        return delegate;
    }

    public Activity getContainerActivity() {
        return containerActivity;
    }

    /**
     * Must end in the delegate's onReceiveAd or onFailToReceiveAd, which is the only way the zone
     * learns the result.
     */
    public abstract void loadAd();

    public void showAd() {
    }

    public boolean isAdAvailable() {
        // Default false, so the zone never shows an adapter that does not override this.
        return false;
    }

    /**
     * The zone calls this before loading again after a complete or skip, and after a banner fails.
     */
    public void unload() {
    }
}
