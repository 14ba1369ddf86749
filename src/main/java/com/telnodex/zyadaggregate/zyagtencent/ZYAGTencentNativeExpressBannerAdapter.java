/*
 * Shows a Tencent native express ad inside a bottom banner container. loadAd checks the config,
 * initializes the SDK, creates a NativeExpressAD with video options that requests one ad, then
 * builds a 52dp RelativeLayout container and publishes it as bannerView. onADLoaded fills that
 * container: it destroys the previous view, makes the container visible, clears its children, adds
 * the first returned view, attaches the media listener for video ads and renders. onRenderSuccess
 * then adds a small close button that reports a skip. unload destroys the view and drops the
 * loader and bannerView so the next load starts over.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.telnodex.zyadaggregate.ZYAGAdPlatformBannerAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import java.util.List;

public class ZYAGTencentNativeExpressBannerAdapter extends ZYAGAdPlatformBannerAdapter implements NativeExpressAD.NativeExpressADListener {

    /**
     * The ad view currently shown; replaced on each onADLoaded and destroyed by unload.
     */
    private NativeExpressADView nativeExpressADView;
    /**
     * Non-null from a successful creation in loadAd until the next unload, so no second request is
     * made in between.
     */
    private NativeExpressAD nativeExpressAD;
    /**
     * The container created by loadAd and published as bannerView; onADLoaded and onRenderSuccess
     * add the ad view and close button to it.
     */
    private ViewGroup viewGroup;

    private String TAG = "ExpressBanner_GDT";
    /**
     * Attached only to video-pattern ads in onADLoaded; every method just logs, using getVideoInfo
     * for player state.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            AdData adData = nativeExpressADView.getBoundData();
            AdData.VideoPlayer player = adData.getProperty(AdData.VideoPlayer.class);
            // getVideoInfo returns null when the ad has no video player, so the log then reads
            // "null".
            Log.i(TAG, "onVideoInit: " +getVideoInfo(player));
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoLoading");
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long duration) {
            Log.i(TAG, "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            AdData adData = nativeExpressADView.getBoundData();
            AdData.VideoPlayer player = adData.getProperty(AdData.VideoPlayer.class);
            Log.i(TAG,"onVideoStart: " + getVideoInfo(player));
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            AdData adData = nativeExpressADView.getBoundData();
            AdData.VideoPlayer player = adData.getProperty(AdData.VideoPlayer.class);
            Log.i(TAG,"onVideoPause: " + getVideoInfo(player));
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            AdData adData = nativeExpressADView.getBoundData();
            AdData.VideoPlayer player = adData.getProperty(AdData.VideoPlayer.class);
            Log.i(TAG,"onVideoComplete: " + getVideoInfo(player));
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
            Log.i(TAG,"onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            Log.i(TAG,"onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            Log.i(TAG,"onVideoPageClose");
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {

        }
    };

    @Override
    public void onNoAD(AdError error) {
        // Every no-ad result is reported with the TimeOut type plus the SDK's message, whatever
        // the underlying error.
        getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.TimeOut, error.getErrorMsg());
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> views) {
        // The delegate is told before the view is attached and rendered.
        getDelegate().onReceiveAd(this);
        Log.i(TAG, "onADLoaded: " + views.size());

        if (nativeExpressADView != null) {
            // Frees the previous ad before it is replaced, for loads after the first.
            nativeExpressADView.destroy();
        }
        if (viewGroup.getVisibility() != View.VISIBLE) {
            viewGroup.setVisibility(View.VISIBLE);
        }

        // 保证 ViewGroup 下只有一个 AdView
        if (viewGroup.getChildCount() > 0) {
            // This also removes a close button added by an earlier render, so buttons do not pile
            // up across loads.
            viewGroup.removeAllViews();
        }

        // Only the first view is used, matching the single ad requested by loadAD(1).
        nativeExpressADView = views.get(0);
        Log.i(TAG, "onADLoaded, video info: " + getAdInfo(nativeExpressADView));
        // Only video ads get the media listener; other patterns are added without it.
        int adPatternType = nativeExpressADView.getBoundData().getAdPatternType();
        if (adPatternType == AdPatternType.NATIVE_VIDEO) {
            nativeExpressADView.setMediaListener(mediaListener);
        }
        viewGroup.addView(nativeExpressADView);
        // Rendered after being added to the container; the outcome arrives in onRenderSuccess or
        // onRenderFail.
        this.nativeExpressADView.render();
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        // A render failure only logs; the container keeps the unrendered view and gets no close
        // button.
        Log.i(TAG, "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onRenderSuccess");

        // A new button is made on each successful render.
        Button closebutton = new Button(getContainerActivity());

        // Sized 16dp square through dip2px; at density 2.0 that is 32 by 32 pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dip2px(getContainerActivity(),16), dip2px(getContainerActivity(),  16));
        // Looks up the drawable named close_button in the app's package; if none exists
        // getIdentifier returns 0 and the button gets no background.
        closebutton.setBackgroundResource(getContainerActivity().getResources().getIdentifier("close_button", "drawable", getContainerActivity().getPackageName()));
        // Placed at the end edge and, by RelativeLayout's default, the top, over the ad view.
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        viewGroup.addView(closebutton, params);

        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions from the delegate are printed rather than thrown out of the click
                // handler.
                try {
                    getDelegate().onSkipped(ZYAGTencentNativeExpressBannerAdapter.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADClicked");
        getDelegate().onClicked(this);
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADClosed");
        // A close by the SDK is reported as a skip, the same as the close button.
        getDelegate().onSkipped(this);
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADCloseOverlay");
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

    @Override
    public void loadAd() {
        // Once a container is published, repeat loads do nothing until unload.
        if (this.bannerView != null) {
            return;
        }

        if (getConfig() == null || getConfig().appId == null || getConfig().appId.isEmpty()
                || getConfig().zoneId == null || getConfig().zoneId.isEmpty()) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        // Initialized with the Application before the ad object is created.
        ZYAGAdPlatformTencent.instance().initSdk(getContainerActivity().getApplication(), getConfig().appId);

        // Created on the first load after each unload. A NumberFormatException is only logged and
        // leaves it null.
        if (nativeExpressAD == null) {
            try {
                nativeExpressAD = new NativeExpressAD(getContainerActivity(), getMyADSize(), getConfig().zoneId, this);
                nativeExpressAD.setVideoOption(new VideoOption.Builder()
                        .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                        .setAutoPlayMuted(true) // 自动播放时为静音
                        .setDetailPageMuted(true)
                        .build());
                nativeExpressAD.setMinVideoDuration(5);
                nativeExpressAD.setMaxVideoDuration(60);
                nativeExpressAD.setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO);
                // Asks for one ad; the result comes back through onADLoaded or onNoAD.
                nativeExpressAD.loadAD(1);
            } catch (NumberFormatException e) {
                Log.w("GDT_ExpressBanner","ad size invalid.");
            }
        }

        // Full width, 52dp tall, bottom-aligned and horizontally centered in a RelativeLayout
        // parent; at density 3.0 the height is 156 pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dip2px(getContainerActivity(), 52f));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // A new container is built on every load that gets past the guard, replacing the one from
        // the previous load.
        viewGroup = new RelativeLayout(getContainerActivity());
        viewGroup.setLayoutParams(params);

        // From here on, repeat calls to loadAd return at the first check, until unload.
        this.bannerView = viewGroup;
    }

    @Override
    public void unload() {
        // Destroys the ad view and drops the container and nativeExpressAD, so the next loadAd requests a new ad.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        nativeExpressAD = null;
        this.bannerView = null;
    }

    private ADSize getMyADSize() {
        // 广告宽度：MATCH_PARENT，广告高度：WRAP_CONTENT
        return new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds a log line such as "title:T,desc:D,patternType:P", adding video info for video ads;
     * returns null when the view has no bound data.
     */
    private String getAdInfo(NativeExpressADView nativeExpressADView) {
        AdData adData = nativeExpressADView.getBoundData();
        if (adData != null) {
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append("title:").append(adData.getTitle()).append(",");
            infoBuilder.append("desc:").append(adData.getDesc()).append(",");

            infoBuilder.append("patternType:").append(adData.getAdPatternType());

            if (adData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                infoBuilder.append(", video info: ").append(getVideoInfo(adData.getProperty(AdData.VideoPlayer.class)));
            }
            return infoBuilder.toString();
        }
        return null;
    }

    /**
     * Returns player state, duration and position in braces, or null when there is no player.
     */
    private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            return "{state:" + videoPlayer.getVideoState()
                    + ",duration:" + videoPlayer.getDuration() + ",position:" + videoPlayer.getCurrentPosition() +"}" ;
        }
        return null;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel; 16dp at density 1.3 gives 20.8 +
     * 0.5 = 21.3, so 21 instead of the truncated 20.
     */
    private int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

}
