/*
 * Loads and shows a Tencent unified interstitial. The _ready flag tracks availability: it is
 * cleared at the start of loadAd, on no-ad, on close and on unload, and set only in onADReceive.
 * loadAd checks the config, initializes the SDK, creates the ad with this adapter as listener,
 * applies video options and then loads. showAd displays whatever ad object exists, a close is
 * reported as completion, and unload closes, destroys and drops the ad so the next load starts
 * fresh.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.telnodex.zyadaggregate.ZYAGAdPlatformInterstitialAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

public class ZYAGTencentInterstitialAdapter  extends ZYAGAdPlatformInterstitialAdapter implements UnifiedInterstitialADListener {
    private UnifiedInterstitialAD _iad;
    private boolean _ready;

    @Override
    public void loadAd() {
        // Cleared before the config check, so a failed check also leaves the ad unavailable.
        _ready = false;

        if (getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty()
                || getConfig().zoneId == null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        ZYAGAdPlatformTencent.instance().initSdk(getContainerActivity().getApplication(), getConfig().appId);

        _iad = new UnifiedInterstitialAD(getContainerActivity(), getConfig().zoneId, this);
        // Must come after _iad is created, since it configures that object, and before loadAD so
        // the options apply to the request.
        setVideoOption();
        _iad.loadAD();
    }

    @Override
    public void showAd() {
        // Checks only that an ad object exists, not the _ready flag.
        if (_iad != null) {
            _iad.show();
        }
    }

    @Override
    public boolean isAdAvailable() {
        return _ready;
    }

    @Override
    public void unload() {
        _ready = false;

        if (_iad != null) {
            // Closed before being destroyed, then dropped so showAd does nothing until the next
            // load.
            _iad.close();
            _iad.destroy();
            _iad = null;
        }
    }

    @Override
    public void onADReceive() {
        _ready = true;
        getDelegate().onReceiveAd(this);
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onNoAD(AdError adError) {
        _ready = false;
        getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, adError.getErrorMsg());
    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClicked() {
        getDelegate().onClicked(this);
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        // Every close is reported as completion; this adapter never reports a skip.
        _ready = false;
        getDelegate().onComplete(this);
    }

    @Override
    public void onRenderSuccess() {

    }

    @Override
    public void onRenderFail() {

    }

    /**
     * Video plays automatically on Wi-Fi, muted both inline and on the detail page, with durations
     * limited to between 5 and 60.
     */
    private void setVideoOption() {
        _iad.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .setDetailPageMuted(true)
                .build());
        _iad.setMinVideoDuration(5);
        _iad.setMaxVideoDuration(60);
        _iad.setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO);
    }

}
