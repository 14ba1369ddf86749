/*
 * Gives the game static entry points into the ZYAdAggregate singleton. registerPlatforms adds the
 * two ad platforms, and the init methods create a zone under a name with its type and activity.
 * Every later call looks that zone up with getZone by the same name, so a zone must be initialised
 * before it is shown, checked or paused, and the names must match exactly. Banner, interstitial
 * and video share the same zone calls, so the type given at init is the only thing that tells them
 * apart.
 */
package com.telnodex.zyadaggregate.thirdparty;

import android.app.Activity;

import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.telnodex.zyadaggregate.zyagmintegral.ZYAGPlatformMintegral;
import com.telnodex.zyadaggregate.zyagtencent.ZYAGAdPlatformTencent;

/** The game's calls into the aggregate, by zone name. */
public class ZYAGInitializer {

    public static void registerPlatforms(Activity activity) {
        // Both platforms are singletons, so calling this again hands the aggregate the same two
        // objects.
        ZYAdAggregate.instance().registerPlatform(ZYAGAdPlatformTencent.instance());
        ZYAdAggregate.instance().registerPlatform(ZYAGPlatformMintegral.instance());
    }

    public static void refreshRemoteConfigs() {
        ZYAdAggregate.instance().refreshRemoteConfigs();
    }

    public static void initBanner(String zoneName, Activity activity) {
        ZYAdAggregate.instance().initZone(zoneName, ZYAdAggregate.ZoneType.Banner, activity);
    }

    public static void initInterstitial(String zoneName, Activity activity) {
        ZYAdAggregate.instance().initZone(zoneName, ZYAdAggregate.ZoneType.Interstitial, activity);
    }

    public static void initVideo(String zoneName, Activity activity) {
        ZYAdAggregate.instance().initZone(zoneName, ZYAdAggregate.ZoneType.Video, activity);
    }

    public static void showBannner(String zoneName) {
        ZYAdAggregate.instance().getZone(zoneName).show();
    }

    public static void hideBanner(String zoneName) {
        ZYAdAggregate.instance().getZone(zoneName).hide();
    }

    public static boolean isInterstitialAvalible(String zoneName) {
        return ZYAdAggregate.instance().getZone(zoneName).isAvailable();
    }

    public static void showInterstitial(String zoneName) {
        ZYAdAggregate.instance().getZone(zoneName).show();
    }

    public static boolean isVideoAvalible(String zoneName) {
        return ZYAdAggregate.instance().getZone(zoneName).isAvailable();
    }

    public static void showVideo(String zoneName) {
        ZYAdAggregate.instance().getZone(zoneName).show();
    }

    public static void videoOnPause(String zoneName) {
        ZYAdAggregate.instance().getZone(zoneName).setPaused(true);
    }

    public static void videoOnResume(String zoneName) {
        ZYAdAggregate.instance().getZone(zoneName).setPaused(false);
    }
}
