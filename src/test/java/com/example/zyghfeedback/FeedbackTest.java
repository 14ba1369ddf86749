/*
 * Runs the feedback screens inside the game activity under Robolectric, with GameHost pointing the
 * backend at a MockWebServer. Its dispatcher answers from the answers map and logs each request in
 * calls. Each test fills answers, opens a screen through ShowFeedBack, and checks toasts, dialogs,
 * recycler rows, messages sent to the game and the recorded requests. Which screen ShowFeedBack
 * opens follows the stored is_first_start flag, which the backend's page-one total updates, so
 * several tests first wait for that flag.
 */
package com.example.zyghfeedback;

import static com.zenbevio.ddzjdb.GameHost.await;
import static com.zenbevio.ddzjdb.GameHost.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.zyghfeedback.assist.DynamicTimeFormat;
import com.example.zyghfeedback.assist.MySharedPreferences.SharedPreferencesUtil;
import com.example.zyghfeedback.commits.CommitsActivity;
import com.example.zyghfeedback.feebacklist.FeedbackList;
import com.example.zyghfeedback.feedbackdetetails.FeedbackDetails;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.telnodex.zylib.feedback.MDialog;
import com.zenbevio.ddzjdb.GameHost;
import com.zenbevio.ddzjdb.UnityPlayerActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback: ShowFeedBack's commit, list and details screens, GetUnreadMessage, the loading dialog, their rules. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Canned bodies keyed by endpoint name plus page number, e.g. getMyFeedbackByPage2; a missing
     * key makes the server answer 500.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Each request as "name body-json", in arrival order; a concurrent list because the server
     * thread appends while the test reads.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Holds every answer until it is counted down; the starting count of zero lets answers
     * through, and volatile lets the server thread see a replaced latch.
     */
    private volatile CountDownLatch hold = new CountDownLatch(0);
    private MockWebServer server;
    private UnityPlayerActivity game;

    @Before
    public void setUp() throws Exception {
        server = GameHost.proxy();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
                // The request line reads METHOD PATH VERSION, so element 1 is the path.
                String path = r.getRequestLine().split(" ")[1];
                // Only the three feedback endpoints are served; anything else gets 404.
                if (!path.matches(".*/(getMyFeedbackByPage|getUnreadMessageCount|commitFeedback)")) {
                    return new MockResponse().setResponseCode(404);
                }
                JSONObject in = JSONObject.parseObject(r.getBody().readUtf8());
                // pageNum is appended when present, so page requests get per-page keys and the
                // other endpoints use the bare name.
                String name = path.substring(path.lastIndexOf('/') + 1) + in.getOrDefault("pageNum", "");
                calls.add(name + " " + in);
                String body = answers.get(name);
                // The request is logged before this wait, so a test can see a call while its
                // answer is still withheld.
                hold.await();
                return body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body);
            }
        });
        game = GameHost.launch().get();
    }

    @After
    public void tearDown() throws Exception {
        GameHost.noProxy(server);
    }

    /**
     * Builds a page whose totalNum is text, with rows from..from+n-1; odd rows get state 1 and a
     * reply. For example, page(12, 10, 2) holds S10 and S11.
     */
    private static String page(int total, int from, int n) {
        StringBuilder rows = new StringBuilder();
        for (int i = from; i < from + n; i++) {
            rows.append(rows.length() > 0 ? "," : "").append(String.format("{\"serialNumber\":\"S%d\",\"createTime\":\"2024-05-01\","
                    + "\"state\":%d,\"message\":\"%s\",\"content\":\"text %d\",\"read\":\"1\",\"type\":\"\",\"source\":\"game\","
                    + "\"feedbackTime\":1714540000000,\"img1\":\"\",\"img2\":\"\",\"img3\":\"\"}", i, i % 2, i % 2 == 1 ? "reply " + i : "", i));
        }
        return "{\"totalNum\":\"" + total + "\",\"data\":[" + rows + "]}";
    }

    /**
     * Asserts that ShowFeedBack started the expected screen, then builds that screen from the same
     * intent.
     */
    private <T extends Activity> T show(Class<T> screen) {
        game.ShowFeedBack("");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void settle() {
        // Advances the main looper by five seconds and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private boolean firstStart() {
        // An absent flag counts as a first start.
        return SharedPreferencesUtil.getInstance(game).getBoolean("is_first_start", true);
    }

    private String last() {
        return calls.get(calls.size() - 1);
    }

    @Test
    public void firstShowFeedBackOpensCommitScreenThatSends() throws Exception {
        answers.put("getMyFeedbackByPage1", page(0, 0, 0));
        answers.put("commitFeedback", "{\"code\":\"200\"}");
        CommitsActivity commit = show(CommitsActivity.class);
        // Waits for the commit screen's opening request before pressing send.
        await(() -> calls.size() == 1);
        commit.findViewById(R.id.btn_commit).performClick();
        assertEquals("请先填写反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) commit.findViewById(R.id.et_content)).setText("卡住了");
        commit.findViewById(R.id.btn_commit).performClick();
        // The loading MDialog stays up while the commit is in flight.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MDialog && ShadowDialog.getLatestDialog().isShowing());
        await(commit::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(sent().contains("ADSDK.OnFeedBackSuccess()"));
        assertTrue(last(), last().startsWith("commitFeedback") && last().contains("卡住了") && last().contains("YOUR_ZY_KEY"));
        // Exactly two requests were made, the opening one and the commit, so the refused empty
        // press sent nothing.
        assertEquals(2, calls.size());
        // After a successful commit, the next ShowFeedBack opens the list instead.
        show(FeedbackList.class);
    }

    @Test
    public void failedSendStaysAndSaysSo() throws Exception {
        // With no answers every request gets 500, so the commit fails.
        CommitsActivity commit = show(CommitsActivity.class);
        ((EditText) commit.findViewById(R.id.et_content)).setText("卡住了");
        commit.findViewById(R.id.btn_commit).performClick();
        // Waits for the loading dialog to close after the 500.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("提交失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        // The screen stays open so the text can be sent again.
        assertFalse(commit.isFinishing());
        assertFalse(sent().contains("ADSDK.OnFeedBackSuccess()"));
    }

    @Test
    public void listScreenPagesOpensDetailsAndReloads() throws Exception {
        answers.put("getMyFeedbackByPage1", page(12, 0, 10));
        answers.put("getMyFeedbackByPage2", page(12, 10, 2));
        show(CommitsActivity.class);
        // The page-one total of 12 clears is_first_start, so the next ShowFeedBack opens the list.
        await(() -> !firstStart());
        // The latch is swapped in before the list opens, so none of the list's requests can be
        // answered yet.
        hold = new CountDownLatch(1);
        FeedbackList list = show(FeedbackList.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        RefreshLayout srl = list.findViewById(R.id.srl_layout);
        settle();
        hold.countDown(); // both page-1 answers (the opening load's and refresh's) come after the refresh has started
        await(() -> rows.getAdapter().getItemCount() == 10);
        // The header's update time was just set, so it shows the just-now form.
        assertEquals("最后更新： 刚刚", ((TextView) list.findViewById(ClassicsHeader.ID_TEXT_UPDATE)).getText().toString());
        // Load-more asks for page 2, which appends the last two of the twelve rows.
        srl.autoLoadMore();
        settle();
        await(() -> rows.getAdapter().getItemCount() == 12);
        assertTrue(last(), last().startsWith("getMyFeedbackByPage2"));
        // Refresh asks for page 1 again and replaces the twelve rows with ten.
        srl.autoRefresh();
        settle();
        await(() -> rows.getAdapter().getItemCount() == 10);
        assertTrue(last(), last().startsWith("getMyFeedbackByPage1"));
        settle();
        // Row 1 is S1, an odd row, so its details show the replied state and "reply 1".
        rows.getChildAt(1).performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        FeedbackDetails details = Robolectric.buildActivity(FeedbackDetails.class, intent).setup().get();
        // The expected time is built with the same pattern in the default time zone, so the check
        // holds in any zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1714540000000L));
        int[] ids = {R.id.tv_serial, R.id.tv_time, R.id.tv_state, R.id.tv_source, R.id.tv_content, R.id.tv_reply};
        String[] texts = {"工单号：S1", "反馈时间：" + time, "状态：已回复", "来源：game", "反馈内容：text 1", "客服回复：reply 1"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) details.findViewById(ids[i])).getText().toString());
        }
        details.findViewById(R.id.iv_back).performClick();
        assertTrue(details.isFinishing());
        int before = calls.size();
        hold = new CountDownLatch(1);
        // Returning from details reloads the list even on RESULT_CANCELED.
        shadowOf(list).receiveResult(intent, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(0, rows.getChildCount()); // no stale rows to tap while it reloads
        hold.countDown();
        // Waits for a new request and the ten rows it brings.
        await(() -> calls.size() > before && rows.getAdapter().getItemCount() == 10);
        list.findViewById(R.id.iv_add).performClick();
        assertEquals(CommitsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.findViewById(R.id.iv_back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void backendTotalDecidesFirstStart() throws Exception {
        // A total of 3 clears the first-start flag.
        answers.put("getMyFeedbackByPage1", page(3, 0, 3));
        show(CommitsActivity.class);
        await(() -> !firstStart());
        // Now the total is 0. The list opens, its load sets the flag back, and so the commit
        // screen opens again.
        answers.put("getMyFeedbackByPage1", page(0, 0, 0));
        show(FeedbackList.class);
        await(this::firstStart);
        show(CommitsActivity.class);
    }

    @Test
    public void unreadCountReachesGameWithKeptKey() throws Exception {
        show(CommitsActivity.class);
        answers.put("getUnreadMessageCount", "{\"count\":\"3\"}");
        game.GetUnreadMessage();
        await(() -> sent().contains("ProtogenesisSDK.FeedBackCountCallBack(3)"));
        // The request body is exactly the zyno, matching the ZyKey of GameConstants.
        assertTrue(calls.toString(), calls.contains("getUnreadMessageCount {\"zyno\":\"YOUR_ZY_KEY\"}"));
        // An answer without count reaches the game as 0.
        answers.put("getUnreadMessageCount", "{}");
        game.GetUnreadMessage();
        await(() -> sent().contains("ProtogenesisSDK.FeedBackCountCallBack(0)"));
    }

    @Test
    public void loadingDialogClosesOnBackNotOnOutsideTouch() {
        MDialog dialog = new MDialog.Builder(game).create();
        dialog.show();
        // An outside touch leaves the dialog up; only back closes it.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void headerTimeIsRelative() {
        DynamicTimeFormat format = new DynamicTimeFormat("最后更新： %s");
        long now = System.currentTimeMillis();
        // Under 60 seconds shows as just now; a full minute and a full hour switch to relative
        // units.
        long[] ago = {59_000, 60_000, 3_600_000};
        String[] texts = {"刚刚", "1分钟前", "1小时前"};
        for (int i = 0; i < ago.length; i++) {
            assertEquals("最后更新： " + texts[i], format.format(new Date(now - ago[i])));
        }
        // A day-old time falls back to the absolute yyyy-MM-dd HH:mm date.
        Date old = new Date(now - 86_400_000);
        assertEquals("最后更新： " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(old), format.format(old));
    }
}
