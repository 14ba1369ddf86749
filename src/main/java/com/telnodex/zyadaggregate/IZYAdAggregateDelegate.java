/*
 * Calls arrive through ZYAdAggregate.tell only while a delegate is set. The order is onAdRequest
 * before each load, then onAdReceived or onFailToReceiveAd, then onAdDisplay just before showing.
 * onAdDisplayError comes when nothing is ready.
 */
package com.telnodex.zyadaggregate;

/** The game's listener for the aggregate's events, each with the config of the adapter concerned. */
public interface IZYAdAggregateDelegate {
    void onRefreshRemoteConfigSucccess();

    void onRefreshRemoteConfigFailed(String reason);

    void onAdRequest(ZYAGAdPlatformConfig config);

    void onAdReceived(ZYAGAdPlatformConfig config);

    void onFailToReceiveAd(ZYAGAdPlatformConfig config, ZYAdAggregate.ErrorType errorType);

    void onAdDisplay(ZYAGAdPlatformConfig config);

    void onAdDisplayError(ZYAGAdPlatformConfig config);

    void onAdClick(ZYAGAdPlatformConfig config);

    void onAdComplete(ZYAGAdPlatformConfig config);

    void onAdSkipped(ZYAGAdPlatformConfig config);
}
