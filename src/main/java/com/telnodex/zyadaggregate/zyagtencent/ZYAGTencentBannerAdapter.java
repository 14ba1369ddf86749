/*
 * Shows a Tencent unified banner view for the aggregator. loadAd checks the config, initializes
 * the SDK with the Application, creates the banner with this adapter as listener, starts the load
 * and publishes the view as bannerView. bannerView doubles as the loaded guard: loadAd returns
 * early while it is set, and only unload clears it after destroying the banner. The SDK callbacks
 * map no-ad to a failure, receipt to onReceiveAd plus making the view visible, close to a skip and
 * click to a click.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import android.view.View;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GDTLogger;
import com.telnodex.zyadaggregate.ZYAGAdPlatformBannerAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

public class ZYAGTencentBannerAdapter extends ZYAGAdPlatformBannerAdapter implements UnifiedBannerADListener {

    @Override
    public void loadAd() {
        // A banner already exists, so repeat loads do nothing until unload.
        if (this.bannerView != null) {
            return;
        }

        if (getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty()
                || getConfig().zoneId == null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        // Initialized with the Application, not the Activity, before the view is created.
        ZYAGAdPlatformTencent.instance().initSdk(getContainerActivity().getApplication(), getConfig().appId);

        banner = new UnifiedBannerView(getContainerActivity(), getConfig().zoneId, this);
        banner.setRefresh(0);
        banner.loadAD();
        // Published right after loadAD, before any result, so a second loadAd while this load is
        // pending also returns early.
        this.bannerView = banner;
    }

    @Override
    public void unload() {
        // The banner field is kept after destroy; the next loadAd replaces it because bannerView
        // is now null.
        if (banner != null) {
            banner.destroy();
        }
        this.bannerView = null;
    }

    private UnifiedBannerView banner;
    @Override
    public void onNoAD(AdError adError) {
        getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.PlatformAdFailed, adError.getErrorMsg());
    }

    @Override
    public void onADReceive() {
        getDelegate().onReceiveAd(this);
        // The view is shown only after the delegate has been told the ad arrived.
        if (this.bannerView != null) {
            this.bannerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onADExposure() {
        GDTLogger.i("On BannerAD Exposured");
    }

    @Override
    public void onADClosed() {
        GDTLogger.i("On BannerAD Closed");
        // Closing the banner is reported as a skip.
        getDelegate().onSkipped(this);
    }

    @Override
    public void onADClicked() {
        GDTLogger.i("On BannerAD Clicked");
        getDelegate().onClicked(this);
    }

    @Override
    public void onADLeftApplication() {
        GDTLogger.i("On BannerAD AdLeftApplication");
    }

    @Override
    public void onADOpenOverlay() {
        GDTLogger.i("On BannerAD AdOpenOverlay");
    }

    @Override
    public void onADCloseOverlay() {
        GDTLogger.i("On BannerAD AdCloseOverlay");
    }

    @Override
    public boolean autoRefreshStoppable() {
        // Reports that auto refresh can be stopped and gives 30 as the minimum refresh interval.
        return true;
    }

    @Override
    public float minAutoRefreshInterval() {
        return 30f;
    }
}
