/*
 * Acts as the singleton hub between the game and the ad adapters. The game sets the delegate,
 * calls init with its key, registers platforms, and calls refreshRemoteConfigs. That fetch runs on
 * a background thread and hands the zone configs to the main thread. initZone then builds each
 * named zone from those configs, matching every entry to a registered platform's adapter class.
 * init clears both zones and configs, and initZone reads whatever configs are present, so initZone
 * has to follow a successful refresh or the zone comes out empty.
 */
package com.telnodex.zyadaggregate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ZYAdAggregate {

    public enum ZoneType { Banner, Interstitial, Video }

    public enum ErrorType { AdZoneIdEmpty, PlatformAdFailed, TimeOut }

    public interface Logger {
        void log(String message);
    }

    /** One event for the game's delegate. */
    interface Event {
        void tell(IZYAdAggregateDelegate delegate);
    }

    /**
     * Every log line goes to logcat at info level under the ZYAdAggregate tag.
     */
    private static final Logger logger = message -> Log.i("ZYAdAggregate", message);
    /**
     * Indexed by ZoneType ordinal, so this order must stay Banner, Interstitial, Video.
     */
    private static final Class<?>[] ADAPTER_BASES = {ZYAGAdPlatformBannerAdapter.class,
            ZYAGAdPlatformInterstitialAdapter.class, ZYAGAdPlatformVideoAdapter.class};
    private static final String CONFIG_URL = "http://feedback.example/ZYGameServer/app/v2/getAdConfig";
    private static ZYAdAggregate _instance;

    public static ZYAdAggregate instance() {
        if (_instance == null) {
            // Made on the first call.
            _instance = new ZYAdAggregate();
        }
        return _instance;
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * While null, every event is dropped, since tell checks it.
     */
    public IZYAdAggregateDelegate delegate;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ZYAGAdPlatform> platforms = new ArrayList<>();
    /**
     * Keyed by zone name; building the same name again replaces the stored zone.
     */
    private final Map<String, ZYAGAdZone> zones = new HashMap<>();
    /**
     * Empty until a refresh succeeds, and empty again after each init.
     */
    private JSONObject remoteZones = new JSONObject();
    private boolean includeProvince;
    private String zyKey;

    /** "1" or "true": the player's province is one where ads stay off. */
    public void setIncludeProvince(String include) {
        // For example, "1", "true" and "TRUE" give true, while "0", "yes" and null give false.
        includeProvince = "1".equals(include) || "true".equalsIgnoreCase(include);
    }

    public boolean isIncludeProvince() {
        return includeProvince;
    }

    public void init(Activity activity, String zyKey) {
        this.zyKey = zyKey;
        // Zones built before are dropped, so they need building again after the next refresh.
        zones.clear();
        remoteZones = new JSONObject();
    }

    public void registerPlatform(ZYAGAdPlatform platform) {
        // Registering the same platform twice keeps one entry, and registration order is the
        // search order in adapterClass.
        if (!platforms.contains(platform)) {
            platforms.add(platform);
        }
    }

    /** Fetches the zones' platform configs: {"zones": {zoneName: [{platform, adapter?, appId, zoneId}]}}. */
    public void refreshRemoteConfigs() {
        // The key is read before the thread starts, so a later init does not change this request.
        final String key = zyKey;
        new Thread(() -> {
            String error;
            try {
                JSONObject body = new JSONObject().put("zyno", key);
                Request request = new Request.Builder().url(CONFIG_URL)
                        .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                        .build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status such as 500 takes the failure path with the reason
                        // "java.lang.Exception: HTTP 500".
                        throw new Exception("HTTP " + response.code());
                    }
                    // A body without a zones object throws here and is reported as a failure too.
                    JSONObject configs = new JSONObject(response.body().string()).getJSONObject("zones");
                    // remoteZones is replaced on the main thread, where initZone reads it, and the
                    // success event follows on that same thread.
                    mainHandler.post(() -> {
                        remoteZones = configs;
                        tell(new Event() {
                            @Override
                            public void tell(IZYAdAggregateDelegate delegate) {
                                delegate.onRefreshRemoteConfigSucccess();
                            }
                        });
                    });
                    // Skips the failure path; the try block closes the response on the way out.
                    return;
                }
            } catch (Exception e) {
                error = e.toString();
            }
            final String reason = error;
            mainHandler.post(() -> tell(new Event() {
                @Override
                public void tell(IZYAdAggregateDelegate delegate) {
                    delegate.onRefreshRemoteConfigFailed(reason);
                }
            }));
        }).start();
    }

    /** Builds the zone from its remote configs, one adapter per config, and loads it. */
    public void initZone(String name, ZoneType type, Activity activity) {
        ZYAGAdZone zone = new ZYAGAdZone(type);
        // An unknown name gives null, and the zone is still stored, with no adapters.
        JSONArray configs = remoteZones.optJSONArray(name);
        for (int i = 0; configs != null && i < configs.length(); i++) {
            JSONObject json = configs.optJSONObject(i);
            ZYAGAdPlatformConfig config = new ZYAGAdPlatformConfig();
            config.zoneType = type;
            config.platformName = json.optString("platform");
            // Missing keys read as empty strings, and an empty adapter name takes the platform's
            // first fitting class.
            config.adapterName = json.optString("adapter");
            config.appId = json.optString("appId");
            config.zoneId = json.optString("zoneId");
            Class<?> adapterClass = adapterClass(config);
            // An entry whose platform is not registered, or has no fitting class, is logged and
            // skipped.
            if (adapterClass == null) {
                logger.log("no adapter for " + name + ": " + json);
                continue;
            }
            try {
                // Needs a public no-argument constructor; a failure drops only this entry.
                ZYAGAdPlatformAdapter adapter = (ZYAGAdPlatformAdapter) adapterClass.newInstance();
                // The zone is every adapter's delegate, so all results flow back through it.
                adapter.setup(config, zone, activity);
                zone.adapters.add(adapter);
            } catch (ReflectiveOperationException e) {
                logger.log("adapter " + adapterClass + " failed: " + e);
            }
        }
        zones.put(name, zone);
        // Loading starts at once, whether or not any adapter was built.
        zone.loadAll();
    }

    private Class<?> adapterClass(ZYAGAdPlatformConfig config) {
        for (ZYAGAdPlatform platform : platforms) {
            if (!platform.analyticsName().equals(config.platformName)) {
                continue;
            }
            for (Class<?> c : platform.getAdapterClasses()) {
                // For a Video zone, ordinal 2 selects ZYAGAdPlatformVideoAdapter, so only classes
                // extending it qualify. A non-empty adapter name must also equal the class's
                // simple name.
                if (ADAPTER_BASES[config.zoneType.ordinal()].isAssignableFrom(c)
                        && (config.adapterName.isEmpty() || c.getSimpleName().equals(config.adapterName))) {
                    return c;
                }
            }
        }
        // Null when no registered platform has a fitting class.
        return null;
    }

    /** The named zone; an empty one when it was never built. */
    public ZYAGAdZone getZone(String name) {
        ZYAGAdZone zone = zones.get(name);
        // The fallback is new on every call and never stored, so it has no adapters: isAvailable
        // is false and show reports nothing.
        return zone != null ? zone : new ZYAGAdZone(ZoneType.Banner);
    }

    void tell(Event event) {
        if (delegate != null) {
            // The event runs at once on the calling thread.
            event.tell(delegate);
        }
    }
}
