/*
 * Tests the fishing game promotion in the game activity. FishingPromotion downloads the apk
 * through the proxy server and reports progress and success to GameObjectRoot, and
 * CanInstallBuYuApk reflects whether a download finished. InstallBuYuApk first asks for
 * unknown-source permission and installs through a content URI after an OK result. OpenBuYuApk
 * launches the fishing app only when its launcher activity exists. download queues a 4096-byte
 * body, starts the promotion and waits for the success message.
 */
package com.zenbevio.ddzjdb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FishingTest {
    /**
     * The success message; counting it shows that a failed download adds none.
     */
    private static final String DONE = "GameObjectRoot.UpdateBuYuDownLoadResult(true)";
    private MockWebServer server;
    private UnityPlayerActivity game;

    @Before
    public void setUp() throws Exception {
        server = GameHost.proxy();
        game = GameHost.launch().get();
    }

    @After
    public void tearDown() throws Exception {
        GameHost.noProxy(server);
    }

    private void download() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[4096])));
        game.FishingPromotion();
        GameHost.await(() -> GameHost.sent().contains(DONE));
    }

    @Test
    public void downloadReportsProgressAndResult() throws Exception {
        assertFalse(game.CanInstallBuYuApk());
        download();
        assertEquals("GET http://fishing.example/download/buyufengbao.apk HTTP/1.1",
                server.takeRequest().getRequestLine());
        List<String> sent = GameHost.sent();
        // The entry just before the last is the final progress report, 100 with two decimals.
        assertEquals("GameObjectRoot.UpdateBuYuDownLoadProgresses(100.00)", sent.get(sent.size() - 2));
        assertTrue(game.CanInstallBuYuApk());

        // the mark is cleared at once; a failed download reports no success
        server.enqueue(new MockResponse().setResponseCode(404));
        game.FishingPromotion();
        assertFalse(game.CanInstallBuYuApk());
        server.takeRequest();
        // Waits until no thread runs the run method of an inner class of UnityPlayerActivity, so
        // the failed download has ended before DONE is counted.
        GameHost.await(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream).noneMatch(
                f -> f.getClassName().startsWith(UnityPlayerActivity.class.getName() + "$") && f.getMethodName().equals("run")));
        ShellJobsTest.idle();
        // Still a single DONE, because the 404 reported no second success.
        assertEquals(1, Collections.frequency(GameHost.sent(), DONE));
    }

    /**
     * Without install permission, InstallBuYuApk opens the unknown-sources settings for a result.
     * A cancel shows a toast and starts nothing, while an OK with permission granted starts the
     * apk VIEW intent.
     */
    @Test
    public void installAsksForUnknownSourcesFirst() throws Exception {
        download();
        ShadowPackageManager pm = shadowOf(game.getPackageManager());
        // A dummy installer that resolves content-scheme apk VIEW intents, so the install intent
        // has a target.
        ComponentName installer = new ComponentName("installer", "Install");
        pm.addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("content");
        filter.addDataType("application/vnd.android.package-archive");
        pm.addIntentFilterForActivity(installer, filter);
        ShadowActivity shadow = shadowOf(game);

        pm.setCanRequestPackageInstalls(false);
        game.InstallBuYuApk();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        // The settings launch also sits in the plain started queue; popping it lets the null check
        // below see only later starts.
        shadow.getNextStartedActivity();
        game.onActivityResult(settings.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("授权失败，无法安装应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        pm.setCanRequestPackageInstalls(true);
        // Same request code, now OK with permission allowed, so the install proceeds.
        game.onActivityResult(settings.requestCode, Activity.RESULT_OK, null);
        Intent install = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.zenbevio.ddzjdb.fileprovider/download/buyufengbao.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The read grant lets the installer open the file provider's content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * FishingInstall is false and OpenBuYuApk starts nothing until the fishing package has a
     * launcher activity; after that, the launch targets that activity.
     */
    @Test
    public void fishingGameOpensOnlyWhenInstalled() {
        assertFalse(game.FishingInstall());
        game.OpenBuYuApk();
        assertNull(shadowOf(game).getNextStartedActivity());

        ShadowPackageManager pm = shadowOf(game.getPackageManager());
        ComponentName main = new ComponentName("com.az.buyufengbao.huawei", "Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        assertTrue(game.FishingInstall());
        game.OpenBuYuApk();
        assertEquals(main, shadowOf(game).getNextStartedActivity().getComponent());
    }
}
