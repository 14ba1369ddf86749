/*
 * Runs the ZYAdGameShow cross-promotion example against a MockWebServer dispatcher. The dispatcher
 * records statistics posts as "zyno event", answers getOnlineParam from params when that is set,
 * and answers other get calls from the data files under the app's key. Any other path serves an
 * image from FILES, or a 404 when files is false. start launches the example and waits for its
 * startup requests and image downloads. The tests then call showDirect, showTriangle and
 * showCircle and inspect the views added to box.
 */
package com.telnodex.zylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnodex.zylib.example.ZYAdGameShowExample;
import com.zenbevio.ddzjdb.GameHost;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZYAdGameShowTest {
    private static final Path FILES = Paths.get("stubs/backend/files");
    /**
     * Copy-on-write because the dispatcher adds on the server's thread while the test reads on its
     * own.
     */
    private final List<String> posts = new CopyOnWriteArrayList<>();
    private MockWebServer server;
    /**
     * When false, image requests get a 404, nothing is downloaded and the retry paths run.
     */
    private boolean files = true;
    private String params;  // getOnlineParam's answer; null: the data file's
    private Activity activity;
    private ViewGroup box;
    private ZYAdGameShow show;
    private File dir;

    @Before
    public void setUp() throws Exception {
        server = GameHost.proxy();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // The request line is "METHOD path VERSION"; the name is the last path segment,
                // for example getOnlineParam or zygame1.png.
                String url = r.getRequestLine().split(" ")[1];
                String name = url.substring(url.lastIndexOf('/') + 1);
                try {
                    if (name.equals("statistics")) {
                        JSONObject body = JSON.parseObject(r.getBody().readUtf8());
                        posts.add(body.getString("zyno") + " " + body.getString("event"));
                        return new MockResponse().setBody("{\"code\":\"200\"}");
                    }
                    if (name.equals("getOnlineParam") && params != null) return new MockResponse().setBody(params);
                    if (name.startsWith("get")) {
                        String data = new String(Files.readAllBytes(Paths.get("stubs/backend/data", name + ".json")), "UTF-8");
                        // The data file maps app keys to bodies, and getString re-serializes the
                        // value under the key as the response.
                        return new MockResponse().setBody(JSON.parseObject(data).getString("YOUR_ZY_KEY"));
                    }
                    return files ? new MockResponse().setBody(new Buffer().write(Files.readAllBytes(FILES.resolve(name))))
                            : new MockResponse().setResponseCode(404);
                } catch (Exception e) {
                    // A missing file or a parse error becomes a 500 instead of an exception on the
                    // server thread.
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        GameHost.noProxy(server);
    }

    private void start() throws Exception {
        activity = Robolectric.buildActivity(ZYAdGameShowExample.class).setup().get();
        // box is the example layout's root, where the show adds its pager, triangle and circle.
        box = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        show = ZYAdGameShow.getInstance();
        dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "images");
        // With files on, the wait also needs the list image on disk; with files off, only the
        // request count is awaited.
        GameHost.await(() -> server.getRequestCount() >= 10 && (!files || new File(dir, "zygame2_list.png").exists()));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View last() {
        return box.getChildAt(box.getChildCount() - 1);
    }

    private ViewPager pager() {
        // Null when the top child is not a pager, which is how the tests see that the pager
        // closed.
        return last() instanceof ViewPager ? (ViewPager) last() : null;
    }

    /**
     * Without smooth scrolling, scrollX jumps straight to the page. The visible child is the one
     * whose left edge equals scrollX, because the child order does not follow page positions.
     */
    private static ViewGroup page(ViewPager pager, int position) {
        pager.setCurrentItem(position, false);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return (ViewGroup) pager.getChildAt(i);
        }
        return null;
    }

    private String opened() {
        // The click must start a VIEW intent; its data string is the address that was opened.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /**
     * With zygame1.png deleted, the pager skips that game, and a retried circle opens the pager at
     * zygame2. Restoring the image gives three pages, and a click on the image or a list row opens
     * that game's download and posts imgClick.
     */
    @Test
    public void showDirectPagesClickListCloseAndReopen() throws Exception {
        start();
        File page1 = new File(dir, "zygame1.png");
        page1.delete();
        show.showDirect();
        idle();
        assertEquals(2, pager().getAdapter().getCount());  // zygame2 and the list page
        // On a game page, child 1 is the close control and child 0 the image.
        page(pager(), 0).getChildAt(1).performClick();     // close
        assertNull(pager());
        show.hideTriangle();
        show.showCircle(new PointF(0, 0), 1f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));  // retried until zygame2, whose images are there
        last().performClick();
        idle();
        assertEquals(0, pager().getCurrentItem());  // zygame2's page, the first
        page(pager(), 0).getChildAt(1).performClick();

        Files.copy(FILES.resolve("zygame1.png"), page1.toPath());
        show.showDirect();
        idle();
        ViewPager pager = pager();
        assertEquals(3, pager.getAdapter().getCount());
        page(pager, 0).getChildAt(0).performClick();
        assertEquals("http://games.example/zygame1/download", opened());
        GameHost.await(() -> posts.contains("zygame1 imgClick"));

        // The list page's third child is the ListView; rows come from its adapter, and each row's
        // first child takes the click.
        ListView list = (ListView) page(pager, 2).getChildAt(2);
        ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0).performClick();
        assertEquals("http://games.example/zygame2/download", opened());
    }

    /**
     * The bitmap width tells which triangle image is shown; clicking it opens the pager at the
     * matching page, and hideTriangle detaches the view.
     */
    @Test
    public void triangleShowsOpensPagerAndHides() throws Exception {
        start();
        show.showTriangle(0, 1f);
        idle();
        ImageView tri = (ImageView) last();
        // zygame1_tri, zygame2_tri, or the more button opening the list page
        int page = Arrays.asList(160, 180, 140).indexOf(((BitmapDrawable) tri.getDrawable()).getBitmap().getWidth());
        // page is 0, 1 or 2, the pager item the clicked triangle should open.
        tri.performClick();
        idle();
        assertEquals(page, pager().getCurrentItem());
        show.hideTriangle();
        idle();
        assertNull(tri.getParent());
    }

    /**
     * With no images downloaded the triangle retries, and once the images are copied in, the retry
     * shows it.
     */
    @Test
    public void triangleRetriesEverySecondUntilImagesExist() throws Exception {
        files = false;
        start();
        show.showTriangle(0, 1f);
        idle();
        int shown = box.getChildCount();  // 1: the more button, which needs no download; 0: a game, retried
        for (String name : FILES.toFile().list()) {
            if (name.startsWith("zygame")) Files.copy(FILES.resolve(name), new File(dir, name).toPath());
        }
        // At 999 ms the count is unchanged, and the next millisecond triggers the retry, which
        // pins the interval to one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(shown, box.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // One child either way: the more button stays shown, or a game's triangle appears on the
        // retry.
        assertEquals(1, box.getChildCount());
    }

    /**
     * A circle is sized from the screen and the scale, placed at fractional coordinates and posts
     * imgShow for its game; a click hides it and opens the pager at that game.
     */
    @Test
    public void circleAtPositionAndScaleOpensPagerAndHides() throws Exception {
        start();
        show.hideTriangle();
        show.showCircle(new PointF(0.5f, 0.25f), 0.5f);
        idle();
        ImageView circle = (ImageView) last();
        int width = ((BitmapDrawable) circle.getDrawable()).getBitmap().getWidth();
        GameHost.await(() -> posts.contains("zygame" + (width == 120 ? 1 : 2) + " imgShow"));  // zygame1_circle is 120 px
        float w = activity.getWindowManager().getDefaultDisplay().getWidth();
        float h = activity.getWindowManager().getDefaultDisplay().getHeight();
        // For a 480x800 screen the ratio is 0.6, below 0.67, so rate = 480*0.85/620 ≈ 0.658.
        double rate = w / h > 0.67 ? h * 0.95 / 910 : w * 0.85 / 620;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) circle.getLayoutParams();
        // Two truncations in order: a 120 px width gives (int)(120*0.658) = 78, then (int)(78*0.5)
        // = 39.
        assertEquals((int) ((int) (width * rate) * 0.5f), lp.width);
        // The margins are the position fractions applied to the display size.
        assertEquals((int) (w * 0.5f), lp.leftMargin);
        assertEquals((int) (h * 0.25f), lp.topMargin);
        circle.performClick();
        idle();
        assertNull(circle.getParent());
        assertEquals(width == 120 ? 0 : 1, pager().getCurrentItem());

        show.showCircle(new PointF(0, 0), 1f);
        idle();
        // Showing again adds a circle beside the pager that is still open.
        assertEquals(2, box.getChildCount());  // the pager and the circle
        show.hideCircle();
        idle();
        assertEquals(1, box.getChildCount());
    }

    /**
     * Only ZYAdgame "1" enables the show: an empty object and "0" both leave box empty after all
     * three show calls.
     */
    @Test
    public void nothingShownUnlessZYAdgameIs1() throws Exception {
        start();
        show.hideTriangle();
        idle();
        for (String p : new String[] {"{}", "{\"ZYAdgame\":\"0\"}"}) {
            params = p;
            boolean[] loaded = {false};
            // The callback flips the flag once the answer has loaded, so the shows that follow
            // read the new params.
            ZYParamOnline.getInstance().load("YOUR_ZY_KEY", () -> loaded[0] = true);
            GameHost.await(() -> loaded[0]);
            show.showDirect();
            show.showCircle(new PointF(0, 0), 1f);
            show.showTriangle(0, 1f);
            idle();
            assertEquals(p, 0, box.getChildCount());
        }
    }
}
