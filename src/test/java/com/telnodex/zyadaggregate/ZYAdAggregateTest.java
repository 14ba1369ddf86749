/*
 * Drives the ad aggregate end to end under Robolectric. Each test launches the game activity,
 * points its network at a MockWebServer and queues the backend's ad config as the first response.
 * It then checks the ad calls against the log_ddz lines, the children of the content view and the
 * messages that GameHost.sent() records. setUp resets the shared aggregate before launching, so
 * zones from one test never carry into the next. The last tests skip the backend: setup wires
 * single adapters to an Events recorder, and the tests check the exact order of reports each
 * adapter sends its delegate.
 */
package com.telnodex.zyadaggregate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.mbridge.msdk.out.RewardInfo;
import com.telnodex.zyadaggregate.thirdparty.ZYAGInitializer;
import com.telnodex.zyadaggregate.zyagmintegral.ZYAGMintegralVideoAdapter;
import com.telnodex.zyadaggregate.zyagtencent.ZYAGTencentBannerAdapter;
import com.telnodex.zyadaggregate.zyagtencent.ZYAGTencentInterstitialAdapter;
import com.telnodex.zyadaggregate.zyagtencent.ZYAGTencentNativeExpressBannerAdapter;
import com.zenbevio.ddzjdb.GameHost;
import com.zenbevio.ddzjdb.UnityPlayerActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ZYAdAggregateTest {
    /**
     * Answers requests in queue order, so init queues the config body before ZYADInit; that way
     * the config request made during init receives it.
     */
    private MockWebServer server;
    /**
     * Kept so a test can pause and resume the activity's lifecycle; game is the activity it built.
     */
    private ActivityController<UnityPlayerActivity> host;
    private UnityPlayerActivity game;

    @Before
    public void setUp() throws Exception {
        ZYAdAggregate.instance().init(null, null); // a process-wide singleton: drop the last test's zones
        server = GameHost.proxy();
        host = GameHost.launch();
        game = host.get();
    }

    @After
    public void tearDown() throws Exception {
        GameHost.noProxy(server);
    }

    /** The data file's body for the app's zyno; banner replaces its banner zone. */
    private void init(String province, String banner) throws Exception {
        // Keeps only the object under the app's key, which is the body the backend would answer;
        // getJSONObject throws if the key is missing.
        JSONObject body = new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/backend/data/getAdConfig.json")), "UTF-8")).getJSONObject("YOUR_ZY_KEY");
        // A null banner keeps the file's zone. Otherwise the JSON array text replaces the whole
        // banner zone, so a one-element array makes that adapter the only banner source.
        if (banner != null) {
            body.getJSONObject("zones").put("banner", new JSONArray(banner));
        }
        server.enqueue(new MockResponse().setBody(body.toString()));
        // The province decides display: with "1" zones still load but nothing shows, and with "0"
        // ads show.
        game.ZYADInit(province);
    }

    /**
     * Counts exact matches, not substrings. The log persists within a test, so counts are
     * cumulative: a refresh after two banner loads makes the count 3.
     */
    private static int logged(String message) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("log_ddz")) {
            n += item.msg.equals(message) ? 1 : 0;
        }
        return n;
    }

    private ViewGroup content() {
        return game.findViewById(android.R.id.content);
    }

    /**
     * Runs only tasks already due without moving the clock, so delayed work such as the banner
     * refresh stays pending.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Province "1" still loads every zone and posts the key as zyno, yet no show adds a view or
     * sends a callback; after a failed re-init, shows stay inert as well.
     */
    @Test
    public void zyadInitLoadsZonesButShowsNothingInProvinceOrWithoutConfig() throws Exception {
        init("1", null);
        GameHost.await(() -> logged("请求成功: Banner") == 2 && logged("请求成功: Interstitial") == 1
                && logged("请求成功: Video") == 1);
        // takeRequest returns the first recorded request, which is the config POST made by
        // ZYADInit.
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getRequestLine().startsWith("POST http://feedback.example/ZYGameServer/app/v2/getAdConfig"));
        assertEquals("YOUR_ZY_KEY", new JSONObject(request.getBody().readUtf8()).getString("zyno"));
        game.ShowBanner();
        game.ShowInterstitial();
        game.ShowVideo("Obj", "Fin", "Fail", "NoAd");
        idle();
        assertEquals(0, logged("展示"));
        // One child means only the game's own view is in content; a shown banner would make two.
        assertEquals(1, content().getChildCount());
        // No message to Obj means ShowVideo invoked none of its Fin, Fail or NoAd callbacks.
        assertFalse(GameHost.sent().toString().contains("Obj."));

        // A 500 makes the config fetch fail, and the aggregate logs the failure under its own tag,
        // which is what the wait watches for.
        server.enqueue(new MockResponse().setResponseCode(500));
        game.ZYADInit("0");
        GameHost.await(() -> ShadowLog.getLogsForTag("ZYAdAggregate").toString().contains("聚合后台配置拉取失败："));
        game.ShowBanner();
        game.ShowInterstitial();
        idle();
        assertEquals(0, logged("展示"));
        // Even with province "0", no zone can show after the failed fetch, including the zones
        // loaded before it.
        assertEquals(1, content().getChildCount());
    }

    /**
     * Banners attach to the bottom of content, are replaced every 30 seconds and stop refreshing
     * once hidden. The native-express banner's close button removes the banner and reports a skip.
     */
    @Test
    public void bannerShowsAtBottomHidesAndNativeExpressCloseSkips() throws Exception {
        init("0", null);
        GameHost.await(() -> logged("请求成功: Banner") == 2);
        game.ShowBanner();
        idle();
        assertEquals(2, content().getChildCount());
        // Masking with BOTTOM accepts any horizontal gravity combined with it.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) content().getChildAt(1).getLayoutParams()).gravity & Gravity.BOTTOM);
        View first = content().getChildAt(1);
        // idleFor advances the looper clock, which runs the refresh scheduled when the banner
        // showed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));  // the banner refreshes
        assertEquals(3, logged("请求成功: Banner"));
        assertEquals(2, content().getChildCount());
        // The refresh swaps in a new view rather than reusing the first one, and content still
        // holds one banner.
        assertNotSame(first, content().getChildAt(1));
        game.HideBanner();
        idle();
        assertEquals(1, content().getChildCount());
        // A minute later the count is still 3, so hiding also stopped the pending refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(3, logged("请求成功: Banner"));
        assertEquals(1, content().getChildCount());

        // The zone string relies on org.json accepting unquoted keys and values.
        init("0", "[{platform: tencent, adapter: ZYAGTencentNativeExpressBannerAdapter, appId: a, zoneId: b}]");
        // Four, because the counts carry over from the first half: three earlier loads plus one
        // from this zone.
        GameHost.await(() -> logged("请求成功: Banner") == 4);
        game.ShowBanner();
        idle();
        ViewGroup banner = (ViewGroup) content().getChildAt(1);
        View close = banner.getChildAt(1);
        // Measured and laid out by hand at 400 by 100 so the close button gets real bounds to
        // check.
        banner.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 400, 100);
        assertTrue(close instanceof Button);
        // A right edge of 400 places the button flush with the container's right side.
        assertEquals(400, close.getRight());
        close.performClick();
        // One click logs one skip and removes the banner, leaving only the game view.
        assertEquals(1, logged("跳过"));
        assertEquals(1, content().getChildCount());
    }

    @Test
    public void interstitialShowsCompletesAndLoadsNext() throws Exception {
        init("0", null);
        // Showing before the zone holds a ready ad would find nothing, hence the wait.
        GameHost.await(() -> ZYAGInitializer.isInterstitialAvalible("插屏"));
        game.ShowInterstitial();
        GameHost.await(() -> logged("展示完成: Interstitial") == 1);
        assertEquals(1, logged("展示"));
        // The second Interstitial success is the reload that follows the completion.
        GameHost.await(() -> logged("请求成功: Interstitial") == 2 && ZYAGInitializer.isInterstitialAvalible("插屏"));
    }

    /**
     * A finished video rewards through Fin, while a failed show or a close without reward reports
     * Fail. While the activity is paused, ShowVideo answers NoAd, and resuming resets the output
     * limit.
     */
    @Test
    public void videoCompletesSkipsNoneReadyAndPausesLoading() throws Exception {
        init("0", null);
        GameHost.await(() -> ZYAGInitializer.isVideoAvalible("视频"));
        game.ShowVideo("Obj", "Fin", "Fail", "NoAd");
        GameHost.await(() -> GameHost.sent().contains("Obj.Fin()"));
        // Showing the video also sent the BGM volume 0 and output limit 1 messages.
        assertTrue(GameHost.sent().containsAll(Arrays.asList("ADSDK.ChangeBGMVolume(0)", "ADSDK.SetOutLimit_Android(1)")));
        GameHost.await(() -> ZYAGInitializer.isVideoAvalible("视频"));
        // Fires the network callbacks directly on the zone's first adapter; the cast holds because
        // the config's video zone starts with this adapter.
        ZYAGMintegralVideoAdapter video = (ZYAGMintegralVideoAdapter) ZYAdAggregate.instance().getZone("视频").adapters.get(0);
        video.onShowFail(null, "");  // the network could not show it
        assertTrue(GameHost.sent().contains("Obj.Fail()"));
        ShadowLog.clear();
        GameHost.await(() -> ZYAGInitializer.isVideoAvalible("视频"));

        // With the activity paused, a close without reward still reports Fail.
        host.pause();
        video.onAdClose(null, new RewardInfo(false));
        assertTrue(GameHost.sent().contains("Obj.Fail()"));
        game.ShowVideo("Obj", "Fin", "Fail", "NoAd");
        idle();
        assertTrue(GameHost.sent().contains("Obj.NoAd()"));
        host.resume();
        // Resuming sends SetOutLimit_Android with no argument, after the earlier call with 1.
        assertTrue(GameHost.sent().contains("ADSDK.SetOutLimit_Android()"));
        GameHost.await(() -> ZYAGInitializer.isVideoAvalible("视频"));
    }

    /** Records an adapter's reports to the aggregate. */
    static class Events extends ArrayList<String> implements ZYAGAdPlatformAdapter.Delegate {
        /**
         * Each report becomes one string; both failure overloads store only the ErrorType name, so
         * the list cannot tell them apart.
         */
        public void onReceiveAd(ZYAGAdPlatformAdapter a) { add("received"); }
        public void onFailToReceiveAd(ZYAGAdPlatformAdapter a, ZYAdAggregate.ErrorType t) { add(t.name()); }
        public void onFailToReceiveAd(ZYAGAdPlatformAdapter a, ZYAdAggregate.ErrorType t, String m) { add(t.name()); }
        public void onClicked(ZYAGAdPlatformAdapter a) { add("clicked"); }
        public void onComplete(ZYAGAdPlatformAdapter a) { add("complete"); }
        public void onSkipped(ZYAGAdPlatformAdapter a) { add("skipped"); }
    }

    /**
     * Builds a config with just appId and zoneId and hands it to the adapter together with the
     * recorder and the activity. Returning T lets callers use the adapter's own type.
     */
    private <T extends ZYAGAdPlatformAdapter> T setup(T adapter, String appId, String zoneId, Events events) {
        ZYAGAdPlatformConfig config = new ZYAGAdPlatformConfig();
        config.appId = appId;
        config.zoneId = zoneId;
        adapter.setup(config, events, game);
        return adapter;
    }

    /**
     * Given an empty appId, every adapter reports exactly one AdZoneIdEmpty and nothing else.
     */
    @Test
    public void emptyIdsFail() throws Exception {
        for (ZYAGAdPlatformAdapter adapter : new ZYAGAdPlatformAdapter[] {new ZYAGTencentBannerAdapter(),
                new ZYAGTencentNativeExpressBannerAdapter(), new ZYAGTencentInterstitialAdapter(), new ZYAGMintegralVideoAdapter()}) {
            Events events = new Events();
            setup(adapter, "", "z", events).loadAd();
            idle();
            assertEquals(Arrays.asList("AdZoneIdEmpty"), events);
        }
    }

    /**
     * An interstitial is available after a load but not after showing it, and unload clears a
     * loaded one. Each banner adapter ignores a second loadAd until it is unloaded.
     */
    @Test
    public void interstitialReadyFlagAndBannerLoadsOnceUntilUnloaded() {
        Events events = new Events();
        ZYAGTencentInterstitialAdapter interstitial = setup(new ZYAGTencentInterstitialAdapter(), "a", "b", events);
        interstitial.loadAd();
        idle();
        assertTrue(interstitial.isAdAvailable());
        interstitial.showAd();
        idle();
        assertFalse(interstitial.isAdAvailable());
        interstitial.loadAd();
        idle();
        interstitial.unload();
        // The show reports complete, and the second load's receipt arrives before unload clears
        // availability.
        assertEquals(Arrays.asList("received", "complete", "received"), events);
        assertFalse(interstitial.isAdAvailable());

        Events banners = new Events();
        ZYAGTencentBannerAdapter banner = setup(new ZYAGTencentBannerAdapter(), "a", "b", banners);
        ZYAGTencentNativeExpressBannerAdapter express = setup(new ZYAGTencentNativeExpressBannerAdapter(), "a", "c", banners);
        banner.loadAd();
        banner.loadAd();
        express.loadAd();
        express.loadAd();
        idle();
        // Two, not four: each adapter ignored its repeated loadAd.
        assertEquals(2, banners.size());
        banner.unload();
        banner.loadAd();
        express.unload();
        express.loadAd();
        idle();
        // After unload, each adapter loads again and adds one receipt.
        assertEquals(Arrays.asList("received", "received", "received", "received"), banners);
    }
}
