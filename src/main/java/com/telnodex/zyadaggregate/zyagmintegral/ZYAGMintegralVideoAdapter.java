/*
 * Requests and plays a Mintegral reward video for the aggregator. loadAd checks the config, starts
 * the SDK through the shared platform singleton, splits zoneId into placement and unit ids, and
 * builds a handler with this adapter as its listener before loading. From then on the SDK
 * callbacks drive state: a video load success sets adLoaded and reports receipt, a load failure
 * clears it, and onAdClose reports completion or skip from the reward info. showAd and the
 * callbacks rely on the handler that loadAd creates.
 */
package com.telnodex.zyadaggregate.zyagmintegral;

import android.util.Log;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.telnodex.zyadaggregate.ZYAGAdPlatformVideoAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

/**
 * Mintegral adapter for RewardVideo ad.
 */

public class ZYAGMintegralVideoAdapter extends ZYAGAdPlatformVideoAdapter implements RewardVideoListener  {

    private MBRewardVideoHandler mMTGRewardVideoHandler;

    private String TAG = "Mintegral";
    /**
     * Reward id handed to the handler on every show.
     */
    private String mRewardId="1";
    /**
     * Both ids stay empty unless zoneId contains an underscore; for zoneId "a_b" placementId
     * becomes "a" and unitId "b", and for "a_b_c" only the first two parts are used.
     */
    String placementId = "";
    String unitId = "";

    /**
     * Set only by onVideoLoadSuccess; cleared by a load failure and by unload.
     */
    private boolean adLoaded;

    @Override
    public void loadAd()
    {
        // A missing config, appId or zoneId is reported at once and no handler is created.
        if (getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty() || getConfig().zoneId == null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        // Runs before the handler is built; once a success callback has set the platform's flag,
        // this call does nothing.
        ZYAGPlatformMintegral.instance().initSdk(getContainerActivity(), getConfig().appId);

        // zoneId is "placementId_unitId"
        if (getConfig().zoneId.contains("_")) {
            String[] zoneIds = getConfig().zoneId.split("_");
            placementId = zoneIds[0];
            unitId = zoneIds[1];
        }

        mMTGRewardVideoHandler = new MBRewardVideoHandler(getContainerActivity(),placementId, unitId);

        mMTGRewardVideoHandler.setRewardVideoListener(this);

        mMTGRewardVideoHandler.playVideoMute(1);

        mMTGRewardVideoHandler.load();
    }

    @Override
    public void showAd() {
        // When the handler is not ready, nothing is shown and the delegate gets no callback.
        if(mMTGRewardVideoHandler.isReady()){

            mMTGRewardVideoHandler.show(mRewardId);
        }
    }

    @Override
    public boolean isAdAvailable() {
        return adLoaded;
    }

    @Override
    public void unload() {
        adLoaded = false;
    }

    @Override
    public void onLoadSuccess(MBridgeIds ids) {
        Log.i(TAG,"onLoadSuccess");
    }

    @Override
    public void onVideoLoadSuccess(MBridgeIds ids) {

        // Unlike onLoadSuccess, this callback marks the ad available and tells the delegate.
        Log.i(TAG,"onLoadSuccess:"+Thread.currentThread());
        adLoaded = true;
        getDelegate().onReceiveAd(this);
    }

    @Override
    public void onVideoLoadFail(MBridgeIds ids, String errorMsg) {

        Log.i(TAG,"广告加载失败"+errorMsg);
        adLoaded = false;
        getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, "Render failed : " + errorMsg);
    }

    @Override
    public void onAdShow(MBridgeIds ids) {

    }

    @Override
    public void onShowFail(MBridgeIds ids, String errorMsg) {

        // A show failure is reported as a skip, so the delegate gets no completion for this ad.
        Log.i(TAG,"onShowFail");
        getDelegate().onSkipped(this);
    }

    @Override
    public void onVideoAdClicked(MBridgeIds ids) {

        getDelegate().onClicked(this);
    }

    @Override
    public void onVideoComplete(MBridgeIds ids) {

    }

    @Override
    public void onEndcardShow(MBridgeIds ids) {

        Log.i(TAG,"onEndcardShow");
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

        // A completed view reports onComplete; any other close reports onSkipped.
        if(rewardInfo.isCompleteView()){

            getDelegate().onComplete(this);
        }
        else {

            getDelegate().onSkipped(this);
        }
    }
}
