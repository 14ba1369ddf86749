/*
 * Test helper that launches UnityPlayerActivity under Robolectric and reads back the messages it
 * logs under the "Unity" tag. It can also send the JVM's plain-HTTP traffic through a
 * MockWebServer and poll the main looper until a condition holds. launch clears FileProvider's
 * static root cache first, so roots built for an earlier test's data folder are not reused. proxy
 * and noProxy set and clear JVM-wide system properties, so each proxy call needs its noProxy.
 */
package com.zenbevio.ddzjdb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Test helper: starts the game as Android does and reads what the game (Unity) is sent. */
public final class GameHost {
    private GameHost() {
    }

    /** UnityPlayerActivity created, started and resumed. */
    public static ActivityController<UnityPlayerActivity> launch() throws Exception {
        // FileProvider keeps its roots in a static cache, while each test has a new data folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // setup() runs create, start, postCreate, resume and visible, so the returned controller
        // can go straight to pause().
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    /** The UnitySendMessage lines so far, as "object.method(arg)". */
    public static List<String> sent() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // The prefix is cut by its length, so "UnitySendMessage Root.OnOk()" becomes
            // "Root.OnOk()"; lines build up over the whole test until ShadowLog.clear().
            lines.add(item.msg.substring("UnitySendMessage ".length()));
        }
        return lines;
    }

    /** A MockWebServer that the JVM's HTTP clients reach as their proxy. */
    public static MockWebServer proxy() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        // Only the http.* pair is set, so https requests are not routed through this server.
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /**
     * Clears both properties before shutdown, so later requests in the same JVM don't try a proxy
     * that is gone.
     */
    public static void noProxy(MockWebServer server) throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    /** Runs the main looper until the condition holds (background threads included), at most 5 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idling before each check lets posted main-thread work run; the 20 ms sleep gives
            // background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                break;
            }
            Thread.sleep(20);
        }
        // The re-check makes a timeout fail the test instead of passing silently; a condition that
        // turns true by the deadline still passes.
        assertTrue("condition not met in 5 s", condition.getAsBoolean());
    }
}
