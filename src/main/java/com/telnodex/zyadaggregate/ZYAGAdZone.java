/*
 * Keeps the adapters of one zone, loads them all at once, and shows the first one that has an ad.
 * Each adapter result becomes an event for the game's delegate through ZYAdAggregate.tell. After a
 * complete or skip, a non-banner adapter is unloaded and loaded again so a fresh ad is ready; a
 * banner is only hidden. A shown banner with a refresh interval is reloaded on a main-looper timer
 * and shown again once it reports an ad, so calls are meant for the main thread.
 */
package com.telnodex.zyadaggregate;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** One ad place of the game: its adapters (one per platform config) and their events. */
public class ZYAGAdZone implements ZYAGAdPlatformAdapter.Delegate {

    /**
     * Filled by initZone in config order, which is also the priority show() uses.
     */
    public final List<ZYAGAdPlatformAdapter> adapters = new ArrayList<>();
    private final ZYAdAggregate.ZoneType type;
    private boolean paused;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The banner the refresh timer works on; set only when a banner with a positive interval is
     * shown.
     */
    private ZYAGAdPlatformBannerAdapter shown;
    /**
     * Set by the refresh so that the next onReceiveAd from shown displays it again. It is cleared
     * when hide cancels the timer or when the reshow happens.
     */
    private boolean reshow;
    /** Every minAutoRefreshInterval() seconds the shown banner is loaded anew, and shown again once received. */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // The timer is not reposted here; show() reposts it when the reloaded banner comes
            // back through onReceiveAd.
            shown.hideAd();
            shown.unload();
            reshow = true;
            load(shown);
        }
    };

    /**
     * Package-private: ZYAdAggregate makes zones for initZone and for getZone's fallback.
     */
    ZYAGAdZone(ZYAdAggregate.ZoneType type) {
        this.type = type;
    }

    void loadAll() {
        for (ZYAGAdPlatformAdapter adapter : adapters) {
            load(adapter);
        }
    }

    private void load(ZYAGAdPlatformAdapter adapter) {
        // While paused, not even the request event is sent.
        if (paused) {
            return;
        }
        // The request event goes out before loadAd, so the game sees it first even when an adapter
        // reports its result at once.
        ZYAdAggregate.instance().tell(new ZYAdAggregate.Event() {
            @Override
            public void tell(IZYAdAggregateDelegate delegate) {
                delegate.onAdRequest(adapter.getConfig());
            }
        });
        adapter.loadAd();
    }

    private ZYAGAdPlatformAdapter ready() {
        for (ZYAGAdPlatformAdapter adapter : adapters) {
            // The first adapter in list order with an ad wins, whatever the others hold.
            if (adapter.isAdAvailable()) {
                return adapter;
            }
        }
        return null;
    }

    public boolean isAvailable() {
        return ready() != null;
    }

    public void show() {
        ZYAGAdPlatformAdapter adapter = ready();
        if (adapter == null) {
            // A zone with no adapters, such as getZone's fallback, reports nothing; otherwise the
            // error carries the first adapter's config.
            if (!adapters.isEmpty()) {
                ZYAdAggregate.instance().tell(new ZYAdAggregate.Event() {
                    @Override
                    public void tell(IZYAdAggregateDelegate delegate) {
                        delegate.onAdDisplayError(adapters.get(0).getConfig());
                    }
                });
            }
            return;
        }
        // Hiding first leaves at most one banner of this zone on screen, and cancels a stoppable
        // refresh before a new one is set.
        hide();
        ZYAdAggregate.instance().tell(new ZYAdAggregate.Event() {
            @Override
            public void tell(IZYAdAggregateDelegate delegate) {
                delegate.onAdDisplay(adapter.getConfig());
            }
        });
        adapter.showAd();
        // Only banners with a positive interval refresh; for example, 30 gives a 30000 ms delay.
        // Removing first keeps a single pending run.
        if (adapter instanceof ZYAGAdPlatformBannerAdapter && ((ZYAGAdPlatformBannerAdapter) adapter).minAutoRefreshInterval() > 0) {
            shown = (ZYAGAdPlatformBannerAdapter) adapter;
            handler.removeCallbacks(refresh);
            handler.postDelayed(refresh, (long) (shown.minAutoRefreshInterval() * 1000));
        }
    }

    public void hide() {
        for (ZYAGAdPlatformAdapter adapter : adapters) {
            if (adapter instanceof ZYAGAdPlatformBannerAdapter) {
                ((ZYAGAdPlatformBannerAdapter) adapter).hideAd();
            }
        }
        // A refresh that is not stoppable still fires after hide, and its reload ends in show()
        // again through onReceiveAd.
        if (shown != null && shown.autoRefreshStoppable()) {
            handler.removeCallbacks(refresh);
            reshow = false;
        }
    }

    /** Only the video zone is paused: while paused it loads nothing; on resume it loads if none is ready. */
    public void setPaused(boolean paused) {
        this.paused = paused;
        // On resume, everything loads only if the zone has adapters and none of them has an ad
        // ready.
        if (!paused && !adapters.isEmpty() && !isAvailable()) {
            loadAll();
        }
    }

    private void next(ZYAGAdPlatformAdapter adapter) {
        // A banner that completes or is skipped is only hidden; other zones unload the adapter and
        // load it again for the next show.
        if (type == ZYAdAggregate.ZoneType.Banner) {
            hide();
            return;
        }
        adapter.unload();
        load(adapter);
    }

    @Override
    public void onReceiveAd(ZYAGAdPlatformAdapter adapter) {
        ZYAdAggregate.instance().tell(new ZYAdAggregate.Event() {
            @Override
            public void tell(IZYAdAggregateDelegate delegate) {
                delegate.onAdReceived(adapter.getConfig());
            }
        });
        // Only the banner the timer reloaded triggers a show; receipts from other adapters are
        // only reported.
        if (reshow && adapter == shown) {
            reshow = false;
            show();
        }
    }

    @Override
    public void onFailToReceiveAd(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.ErrorType errorType) {
        // Passes an empty message for the log line.
        onFailToReceiveAd(adapter, errorType, "");
    }

    @Override
    public void onFailToReceiveAd(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.ErrorType errorType, String message) {
        ZYAdAggregate.getLogger().log(adapter.getClass().getSimpleName() + " " + errorType + " " + message);
        // A failing banner is taken off screen and unloaded; nothing here retries it.
        if (adapter instanceof ZYAGAdPlatformBannerAdapter) {
            ((ZYAGAdPlatformBannerAdapter) adapter).hideAd();
            adapter.unload();
        }
        ZYAdAggregate.instance().tell(new ZYAdAggregate.Event() {
            @Override
            public void tell(IZYAdAggregateDelegate delegate) {
                delegate.onFailToReceiveAd(adapter.getConfig(), errorType);
            }
        });
    }

    @Override
    public void onClicked(ZYAGAdPlatformAdapter adapter) {
        ZYAdAggregate.instance().tell(new ZYAdAggregate.Event() {
            @Override
            public void tell(IZYAdAggregateDelegate delegate) {
                delegate.onAdClick(adapter.getConfig());
            }
        });
    }

    @Override
    public void onComplete(ZYAGAdPlatformAdapter adapter) {
        ZYAdAggregate.instance().tell(new ZYAdAggregate.Event() {
            @Override
            public void tell(IZYAdAggregateDelegate delegate) {
                delegate.onAdComplete(adapter.getConfig());
            }
        });
        next(adapter);
    }

    @Override
    public void onSkipped(ZYAGAdPlatformAdapter adapter) {
        ZYAdAggregate.instance().tell(new ZYAdAggregate.Event() {
            @Override
            public void tell(IZYAdAggregateDelegate delegate) {
                delegate.onAdSkipped(adapter.getConfig());
            }
        });
        next(adapter);
    }
}
