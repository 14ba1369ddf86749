/*
 * Describes the Mintegral platform to the aggregator as a lazily created singleton: its type id,
 * SDK version string, names, and a single adapter class, the reward video adapter. initSdk starts
 * SDK initialization only while the static isInitSdk flag is false, and the flag is set only in
 * the success callback. So a call made before that callback arrives, or after a failed init,
 * starts initialization again.
 */
package com.telnodex.zyadaggregate.zyagmintegral;

import android.app.Activity;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;
import com.telnodex.zyadaggregate.ZYAGAdPlatform;

import java.util.ArrayList;
import java.util.Map;

public class ZYAGPlatformMintegral extends ZYAGAdPlatform {

    private static ZYAGPlatformMintegral _instance;

    /**
     * Built on the first call; later calls return the same object.
     */
    public static ZYAGPlatformMintegral instance()
    {
        if (_instance == null) {
            _instance = new ZYAGPlatformMintegral();
        }

        return _instance;
    }

    private ZYAGPlatformMintegral()
    {
        super();
    }

    @Override
    public int typeId()
    {
        return 23;
    }

    @Override
    public String sdkVersion()
    {
        return "MAL_15.6.07";
    }

    @Override
    public String typeEnumName()
    {
        return "ZYAGAdPlatformTypeMintegral";
    }

    @Override
    public String analyticsName() {
        return "mintegral";
    }

    /**
     * Shared by every caller through the class; stays false until an init succeeds.
     */
    public static boolean isInitSdk;

    @Override
    public ArrayList<Class> getAdapterClasses()
    {
        ArrayList<Class> classes = new ArrayList<>();
        // The only adapter class this platform reports.
        classes.add(ZYAGMintegralVideoAdapter.class);
        return classes;
    }

    public void initSdk(Activity context, String appId) {
        if (!isInitSdk) {

            MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
            // The configuration map is built from the caller's appId and a second key argument.
            Map<String, String> map = sdk.getMBConfigurationMap(appId, "YOUR_MINTEGRAL_APP_KEY");
            sdk.init(map, context, new SDKInitStatusListener() {
                @Override
                public void onInitSuccess() {
                    isInitSdk = true;
                }

                @Override
                public void onInitFail(String errorMsg) {
                }
            });
        }
    }
}
