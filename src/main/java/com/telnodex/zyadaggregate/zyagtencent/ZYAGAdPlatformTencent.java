/*
 * Describes the platform to the aggregate through one lazily created instance: fixed identifiers,
 * the adapter classes it offers, and initSdk, which starts GDTAdSdk for an app id.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import android.app.Application;

import com.qq.e.comm.managers.GDTAdSdk;
import com.telnodex.zyadaggregate.ZYAGAdPlatform;

import java.util.ArrayList;

public class ZYAGAdPlatformTencent extends ZYAGAdPlatform {

    private static ZYAGAdPlatformTencent _instance;

    public static ZYAGAdPlatformTencent instance() {
        if (_instance == null) {
            _instance = new ZYAGAdPlatformTencent();
        }
        return _instance;
    }

    private ZYAGAdPlatformTencent() {
        super();
    }

    @Override
    public int typeId() {
        return 2;
    }

    @Override
    public String sdkVersion() {
        return "4.542.1412";
    }

    @Override
    public String typeEnumName() {
        return "ZYAGAdPlatformTypeTencent";
    }

    @Override
    public String analyticsName() {
        return "tencent";
    }

    /**
     * The app id last given to GDTAdSdk.init; null until the first initSdk call.
     */
    private String initAppId;

    /** The plain banner comes first, so a banner config that names no adapter gets it. */
    @Override
    public ArrayList<Class> getAdapterClasses() {
        ArrayList<Class> classes = new ArrayList<>();
        classes.add(ZYAGTencentBannerAdapter.class);
        classes.add(ZYAGTencentNativeExpressBannerAdapter.class);
        classes.add(ZYAGTencentInterstitialAdapter.class);
        return classes;
    }

    public void initSdk(Application application, String appId) {
        // On the first call initAppId is null, so equals is false and init runs. A repeat with the
        // same id is skipped, and a different id initialises again; appId itself must not be null.
        if (!appId.equals(initAppId)) {
            GDTAdSdk.init(application, appId);
            initAppId = appId;
        }
    }
}
