/*
 * Pins the helpers the shell rests on with fixed inputs and outputs. These are the HMAC-SHA256
 * parameter signature, MD5 as 32 lowercase hex digits, and AES-CBC decryption of hex text with key
 * and IV cut from that MD5. They also cover OkHttpUtil's form POST giving parsed JSON or null,
 * which deep-link parameters produce which scene callback, and when a share counts as done.
 */
package com.zenbevio.ddzjdb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.zenbevio.ddzjdb.utils.AESUtils;
import com.zenbevio.ddzjdb.utils.MD5;
import com.zenbevio.ddzjdb.utils.OkHttpUtil;
import com.zenbevio.ddzjdb.utils.SignUtils;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The rules the shell's jobs rest on: flash-login signing and decrypting, deep-link kinds, the share-time check. */
@RunWith(RobolectricTestRunner.class)
public class ShellRulesTest {
    @Test
    public void signsSortedParametersWithHmacSha256() throws Exception {
        // The map keeps insertion order (token, appId, encryptType), so the fixed digest also pins
        // whatever key ordering getSign applies.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", "tk123");
        params.put("appId", "YOUR_SY_APP_ID");
        params.put("encryptType", "0");
        assertEquals("aee5880f885805d583de9789e45d765d39210249e962eb6fa28c4e4b94b98be4",
                SignUtils.getSign(params, "YOUR_SY_APP_KEY"));
    }

    @Test
    public void md5KeepsLeadingZerosAndDecryptsThePhoneNumber() throws Exception {
        // This digest holds bytes 0x00, 0x04 and 0x09, which must print as 00, 04 and 09; dropping
        // a byte's leading zero would give fewer than 32 digits.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getMD5Code(""));
        String keyMD5 = MD5.getMD5Code("YOUR_SY_APP_KEY");
        assertEquals("90337a95b37d67137f4ef96240e1d738", keyMD5);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key is the first 16 hex characters and the IV the last 16, each used as 16 UTF-8
        // bytes (AES-128), not decoded from hex.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyMD5.substring(0, 16).getBytes("UTF-8"), "AES"),
                new IvParameterSpec(keyMD5.substring(16).getBytes("UTF-8")));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal("13800138000".getBytes("UTF-8"))) {
            // The cipher text is written in uppercase hex, so decrypt must accept uppercase
            // digits.
            hex.append(String.format("%02X", b));
        }
        assertEquals("13800138000", AESUtils.decrypt(hex.toString(), keyMD5.substring(0, 16), keyMD5.substring(16)));
    }

    @Test
    public void postsAFormAndReadsJsonOrNothing() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":\"200000\"}"));
        // The second answer is a 500, for which postRequest must return null even though the body
        // is valid JSON.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", "tk 1");
        params.put("sign", "ff");
        String url = server.url("/open/flashsdk/mobile-query").toString();
        com.alibaba.fastjson.JSONObject answer = OkHttpUtil.postRequest(url, params);
        assertEquals("200000", answer.getString("code"));
        RecordedRequest posted = server.takeRequest();
        assertEquals("POST", posted.getMethod());
        assertTrue(posted.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        // The space in "tk 1" must be sent as %20, and the pairs in insertion order.
        assertEquals("token=tk%201&sign=ff", posted.getBody().readUtf8());
        assertNull(OkHttpUtil.postRequest(url, params));
        server.shutdown();
        // With the server shut down, the connection fails and postRequest returns null rather than
        // throwing.
        assertNull(OkHttpUtil.postRequest(url, params));
    }

    @Test
    public void deepLinkKinds() throws Exception {
        ActivityController<UnityPlayerActivity> c = GameHost.launch();
        String[][] cases = {{"https://ddz.app.link/i?userId=7&shareType=2", "ShareSDK.OnRestoreScene_InvitationCallBack(2,7)"},
                {"https://ddz.app.link/t?captainUserId=56", "ShareSDK.OnRestoreScene_InviteJoinTeam2V2(56)"},
                {"https://ddz.app.link/x?shareType=2", null}, {"ddzjdb://open", null}};
        for (String[] k : cases) {
            ShadowLog.clear();
            c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(k[0])));
            ShellJobsTest.idle();
            // k[0] is the failure message, so a mismatch names the link that caused it.
            assertEquals(k[0], k[1] == null ? "[]" : "[" + k[1] + "]", GameHost.sent().toString());
        }
    }

    @Test
    public void shareCountsOnlyAfterThreeSecondsAway() throws Exception {
        ActivityController<UnityPlayerActivity> c = GameHost.launch();
        UnityPlayerActivity a = c.get();
        String image = ShellJobsTest.galleryImage(a);
        a.ShareWeChat(image);
        a.ShareQQ(image);
        shadowOf(a).getNextStartedActivity();
        // The two shares leave exactly one started activity in the queue.
        assertNull(shadowOf(a).getNextStartedActivity());
        // Backdating shareTime by 4 s makes the next resume count as coming back after long enough
        // away, which sends CallBackShare(1).
        a.shareTime = new Date(System.currentTimeMillis() - 4000);
        c.pause().resume();
        assertTrue(GameHost.sent().contains("GameObjectRoot.CallBackShare(1)"));
        ShadowLog.clear();
        c.pause().resume();
        // A share is counted once: the second resume with no new share sends nothing.
        assertFalse(GameHost.sent().stream().anyMatch(l -> l.contains("CallBackShare")));
        a.ShareQQ(image);
        c.pause().resume();
        // A fresh share followed by an immediate resume gives the empty-argument callback, the
        // not-counted outcome.
        assertTrue(GameHost.sent().contains("GameObjectRoot.CallBackShare()"));
    }
}
