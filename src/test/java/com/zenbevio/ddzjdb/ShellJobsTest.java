/*
 * Robolectric tests that drive UnityPlayerActivity through the entry points the Unity game calls:
 * storage, device facts, dialogs, clipboard, vibration, album and camera, payments, sharing, ads
 * and deep links. Results are checked directly or through the "object.method(arg)" lines that
 * GameHost.sent() collects. Each test starts a fresh activity with GameHost.launch(), and
 * non-public methods are reached by name through call(). Dialog, broadcast and result flows need
 * the main looper idled (idle(), click()) before their callbacks show up in the log.
 */
package com.zenbevio.ddzjdb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

/** The game shell's jobs, called as the Unity game calls UnityPlayerActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    /**
     * Matches on name and argument count only, so the two- and three-argument ShareWithUrl resolve
     * to different methods. Among same-count overloads, whichever getDeclaredMethods lists first
     * wins. Arguments must fit the parameter types, or invoke throws.
     */
    static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : UnityPlayerActivity.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                // Lets methods that are not public be invoked from the test.
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses a button on the most recently built AlertDialog, then idles so the click's callback
     * and dismissal finish before the caller checks anything.
     */
    static AlertDialog click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    /**
     * Encodes an all-black 8x8 RGB image with desktop ImageIO, which gives real PNG bytes for the
     * camera and gallery tests.
     */
    static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** An image the gallery (MediaStore) lists. */
    static String galleryImage(Context context) throws Exception {
        // Inserts a MediaStore image row under Pictures and returns its DATA column, a file path
        // that the share methods must map back to a media content URI.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "share.png");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures");
        Uri row = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor c = context.getContentResolver().query(row, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /**
     * Counts exact matches since the last ShadowLog.clear(), for callbacks that must arrive a set
     * number of times.
     */
    static long count(String line) {
        return GameHost.sent().stream().filter(line::equals).count();
    }

    static Intent chooserTarget(UnityPlayerActivity a) {
        // Started activities form a queue, so each call consumes one start and calls must follow
        // the order of the shares.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void startsPausesResumesAndCloses() throws Exception {
        ActivityController<UnityPlayerActivity> c = GameHost.launch();
        // Two pause/resume rounds run before stop and destroy, and the check only needs
        // PauseSaveData sent at least once.
        c.pause().resume().pause().stop().destroy();
        assertTrue(GameHost.sent().contains("ADSDK.PauseSaveData()"));
        assertTrue(c.get().isDestroyed());
    }

    @Test
    public void savedDataIsKeptAcrossARestart() throws Exception {
        ActivityController<UnityPlayerActivity> first = GameHost.launch();
        first.get().SaveData("coins", "100");
        first.get().SaveData("name", "tester");
        first.get().DeleteData("name");
        first.pause().stop().destroy();
        // A new instance still sees "coins", so SaveData must outlive the activity; a deleted key
        // reads back as null, not as an empty string.
        UnityPlayerActivity again = GameHost.launch().get();
        assertEquals("100", again.GetData("coins"));
        assertNull(again.GetData("name"));
    }

    @Test
    public void readsAssetsAndCocosData() throws Exception {
        UnityPlayerActivity a = GameHost.launch().get();
        // The relative path resolves against the working directory, the module folder under
        // Gradle's default test setup.
        byte[] close = Files.readAllBytes(new File("src/main/assets/zyadclose.png").toPath());
        assertArrayEquals(close, a.getFromAssetss("zyadclose.png"));
        // getAssetsCacheFile returns a path, and the test checks that the copy sits directly in
        // getCacheDir() with the asset's exact bytes.
        File cached = new File(a.getAssetsCacheFile(a, "zyadclose.png"));
        assertEquals(a.getCacheDir(), cached.getParentFile());
        assertArrayEquals(close, Files.readAllBytes(cached.toPath()));

        // Null is expected while Cocos2dxPrefsFile.xml is missing, and its raw bytes once it
        // exists.
        assertNull(a.getLoadCoscsData());
        // shared_prefs lies beside files in the app data folder, hence the parent of
        // getFilesDir().
        File prefs = new File(a.getFilesDir().getParent(), "shared_prefs/Cocos2dxPrefsFile.xml");
        prefs.getParentFile().mkdirs();
        Files.write(prefs.toPath(), "<map/>".getBytes("UTF-8"));
        assertEquals("<map/>", new String(a.getLoadCoscsData(), "UTF-8"));
    }

    @Test
    public void reportsDeviceFacts() throws Exception {
        UnityPlayerActivity a = GameHost.launch().get();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setImei(0, "867000000000002");
        shadowOf(tm).setImei(1, "867000000000001");
        // The expected value is slot 1's, not slot 0's, so which slot GetIMEI reads is what this
        // pins.
        assertEquals("867000000000001", a.GetIMEI());
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // The same id goes into both the Secure and System tables, so the check passes whichever
        // table GetAndroidID reads.
        Settings.System.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", a.GetAndroidID());
        assertEquals("GUANBAO", a.GetAndroidChannel());
        // Compared as strings, so both version getters must return String; the values are those of
        // the test build.
        assertEquals("1", call(a, "GetVersionCode"));
        assertEquals("1.0", call(a, "GetVersionName"));
        // Robolectric's default locale is en-US, for which GetLanguage is expected to give false.
        assertFalse(a.GetLanguage());
        assertTrue(a.IsNetwork());
    }

    @Test
    public void sendsBatteryLevelAndCharging() throws Exception {
        UnityPlayerActivity a = GameHost.launch().get();
        // The three arguments name the callback object and its level and charging methods.
        a.GetBatteryReceiver("Battery", "OnLevel", "OnCharging");
        // Level 40 with scale 100 gives 40 whether GetBatteryReceiver sends the raw level or
        // level*100/scale, so this case doesn't tell the two apart.
        a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // Broadcast delivery runs on the main looper, so nothing is sent until it idles.
        idle();
        assertTrue(GameHost.sent().contains("Battery.OnLevel(40)"));
        assertTrue(GameHost.sent().contains("Battery.OnCharging(1)"));
    }

    @Test
    public void alertDialogsAnswerTheirCallbacks() throws Exception {
        UnityPlayerActivity a = GameHost.launch().get();
        // The five-argument form has one button and calls back with no argument. The six-argument
        // form sends 1 for the positive and 0 for the negative button.
        a.AlertDialog("提示", "内容", "好的", "Root", "OnOk");
        assertEquals("提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // click returns the dialog, so this checks that pressing OK also dismisses it.
        assertFalse(click(AlertDialog.BUTTON_POSITIVE).isShowing());
        a.AlertDialog("提示", "继续吗", "是", "否", "Root", "OnAsk");
        click(AlertDialog.BUTTON_POSITIVE);
        a.AlertDialog("提示", "继续吗", "是", "否", "Root", "OnAsk");
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(GameHost.sent().containsAll(java.util.Arrays.asList("Root.OnOk()", "Root.OnAsk(1)", "Root.OnAsk(0)")));
    }

    @Test
    public void copiesAndVibrates() throws Exception {
        UnityPlayerActivity a = GameHost.launch().get();
        assertTrue(a.ToCopy("room 8801"));
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("room 8801", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // "2" is expected to give a pattern of no delay, then 75 ms on; other strengths are not
        // covered here.
        a.Shock("2");
        assertArrayEquals(new long[]{0, 75}, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
    }

    @Test
    public void picksFromAlbumThenCrops() throws Exception {
        UnityPlayerActivity a = GameHost.launch().get();
        call(a, "openSysAlbum", "Head", "OnPhoto", "NoRight");
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returning the PICK result must make the activity start a CROP of the same URI; the
        // crop's result then sends the success callback.
        shadowOf(a).receiveResult(pick, UnityPlayerActivity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        shadowOf(a).receiveResult(crop, UnityPlayerActivity.RESULT_OK, new Intent());
        // Only the last line is checked, so the photo callback must be the last message sent.
        String last = GameHost.sent().get(GameHost.sent().size() - 1);
        assertTrue(last, last.startsWith("Head.OnPhoto(") && last.endsWith("/small.jpg)"));
    }

    @Test
    public void takesAPhotoWhenAllowed() throws Exception {
        UnityPlayerActivity a = GameHost.launch().get();
        // Permission, a resolvable capture activity and mounted storage are all in place, so
        // takephoto goes straight to the capture intent.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                ShadowResolveInfo.newResolveInfo("Camera", "com.android.camera", "com.android.camera.Camera"));
        ShadowEnvironment.setExternalStorageState(new File("/"), android.os.Environment.MEDIA_MOUNTED);
        call(a, "takephoto");
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera app: it writes the photo under external Pictures with the name that is
        // the last segment of the EXTRA_OUTPUT URI.
        try (FileOutputStream photo = new FileOutputStream(new File(a.getExternalFilesDir("Pictures"), out.getLastPathSegment()))) {
            photo.write(png());
        }
        // A null data intent is enough, since the activity reads the file it asked for, saves it
        // as Test.png in the external files root and reports that path.
        shadowOf(a).receiveResult(capture, UnityPlayerActivity.RESULT_OK, null);
        File saved = new File(a.getExternalFilesDir("").getPath(), "Test.png");
        assertTrue(GameHost.sent().contains("ProtogenesisSDK.SelectIOSPhotosCallBack(" + saved.getPath() + ")"));
        // Bytes 1 to 3 of a PNG signature spell "PNG", so the saved copy must still be
        // PNG-encoded.
        assertEquals("PNG", new String(Files.readAllBytes(saved.toPath()), 1, 3, "US-ASCII"));
    }

    @Test
    public void saysSoWhenCameraIsRefused() throws Exception {
        UnityPlayerActivity a = GameHost.launch().get();
        shadowOf(a.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        call(a, "takephoto");
        // With the camera refused, takephoto starts the permission request (code 0x12) instead of
        // the camera.
        assertEquals(0x12, shadowOf(a).getNextStartedActivityForResult().requestCode);
        // The denial is fed in by hand; the activity must toast and start no capture afterwards.
        a.onRequestPermissionsResult(0x12, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("拍照权限被拒绝", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void showsToasts() throws Exception {
        UnityPlayerActivity a = GameHost.launch().get();
        // ShowToast is reached through call() and ShowToastData directly; both show their text
        // unchanged.
        call(a, "ShowToast", "网络异常");
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        a.ShowToastData("已领取");
        assertEquals("已领取", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logsInAndWeChatRefuses() throws Exception {
        UnityPlayerActivity a = GameHost.launch().get();
        a.Login();
        // Login only reports the network check as finished to LoadingRoot.
        assertTrue(GameHost.sent().contains("LoadingRoot.AndroidNetWorkCheckerFinish()"));
        a.WeChatLogin();
        // WeChatLogin fails here, logs that under log_ddz and sends no login callback.
        assertTrue(ShadowLog.getLogsForTag("log_ddz").stream().anyMatch(l -> l.msg.equals("微信登录失败")));
        assertFalse(GameHost.sent().stream().anyMatch(l -> l.contains("WeChatLoginCallBack")));
    }

    @Test
    public void quitAsksFirst() throws Exception {
        UnityPlayerActivity a = GameHost.launch().get();
        a.AppQuit();
        assertEquals("确认退出游戏吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Negative leaves the activity running and positive finishes it, which isFinishing shows
        // without destroying it.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        a.AppQuit();
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void paymentsAnswerUnpaidAndCancelled() throws Exception {
        ActivityController<UnityPlayerActivity> c = GameHost.launch();
        c.get().DoPay(1, "p6", "6", "60 金币", "金币", "u1", "Shop", "OnPay");
        // DoPay answers at once with an empty-argument callback on the object and method it was
        // given.
        assertTrue(GameHost.sent().contains("Shop.OnPay()"));
        c.get().AliPay("p6", "6");
        c.pause().resume();
        c.pause().resume();
        // After AliPay, the first return to the activity reports the payment cancelled and the
        // second sends nothing, so the count is exactly 1.
        assertEquals(1, count("GameObjectRoot.CallBackCancelPay()"));
    }

    @Test
    public void savesImagesToTheGallery() throws Exception {
        UnityPlayerActivity a = GameHost.launch().get();
        a.SaveImageByByte(png());
        assertEquals("保存成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        int before = GameHost.sent().size();
        click(AlertDialog.BUTTON_POSITIVE);
        // OK on the "saved" dialog must send nothing to Unity.
        assertEquals(before, GameHost.sent().size());
        File source = new File(a.getCacheDir(), "shot.png");
        Files.write(source.toPath(), png());
        a.SaveImageByPath(source.getPath());
        File[] saved = new File(android.os.Environment.getExternalStorageDirectory(), "斗地主").listFiles();
        // listFiles order is not fixed, so any non-empty first file in the 斗地主 folder passes.
        assertTrue(saved.length >= 1 && saved[0].length() > 0);
    }

    @Test
    public void sharesAnImage() throws Exception {
        UnityPlayerActivity a = GameHost.launch().get();
        // The image must be a real MediaStore row, so the share can turn its path into a media
        // URI.
        String image = galleryImage(a);
        a.ShareWeChatMoments(image);
        Intent send = chooserTarget(a);
        assertEquals("media", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // The target class is set explicitly on the wrapped intent, not left to the chooser.
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", send.getComponent().getClassName());
    }

    @Test
    public void sharesLinks() throws Exception {
        UnityPlayerActivity a = GameHost.launch().get();
        call(a, "shareDeeplink", "u9", "icon.png");
        // The text is "斗地主" plus a fixed link ending in "?account=" and the account; the icon
        // argument doesn't appear.
        assertEquals("斗地主http://203.0.113.10/landlord/web/link3/?account=u9", chooserTarget(a).getStringExtra(Intent.EXTRA_TEXT));
        call(a, "ShareWithUrl", "icon.png", "http://share.example/a");
        assertEquals("斗地主http://share.example/a", chooserTarget(a).getStringExtra(Intent.EXTRA_TEXT));
        // The three-argument form puts its first argument in front of the URL where the
        // two-argument one uses "斗地主".
        call(a, "ShareWithUrl", "来玩", "icon.png", "http://share.example/b");
        assertEquals("来玩http://share.example/b", chooserTarget(a).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void nativeAdClickOpensItsUrl() throws Exception {
        UnityPlayerActivity a = GameHost.launch().get();
        a.NativeAdClick("https://ad.example/landing?id=7");
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The ad URL is opened as given, query string included.
        assertEquals("https://ad.example/landing?id=7", view.getDataString());
    }

    @Test
    public void flashLoginIsRefused() throws Exception {
        UnityPlayerActivity a = GameHost.launch().get();
        a.Sy_Init();
        // Pre-fetch fails in this setup, and Sy_Init only logs a line beginning with that text.
        assertTrue(ShadowLog.getLogsForTag("log_ddz").stream().anyMatch(l -> l.msg.startsWith("闪验预取号")));
        a.GetPhoneNumber("登录斗地主");
        assertEquals("登录斗地主", GameConstants.getInstance().titleStr);
        // GetPhoneNumber keeps the title in GameConstants; the auth page fails to open, so the
        // empty number callback is sent, the first of two.
        assertTrue(GameHost.sent().contains("ProtogenesisSDK.CallBackShanYanPhoneNum()"));
        System.setProperty("https.proxyHost", "127.0.0.1");
        // The query fails fast on the refused port, which must send the empty callback a second
        // time. Clearing the host alone is enough, because Java uses no proxy without one.
        System.setProperty("https.proxyPort", "9");  // nothing listens: the number query fails
        a.SY_GetPhoneValue("{\"token\":\"tk\"}");
        System.clearProperty("https.proxyHost");
        assertEquals(2, count("ProtogenesisSDK.CallBackShanYanPhoneNum()"));
    }

    @Test
    public void deepLinksByStartAndByNewIntent() throws Exception {
        // Each link is tried twice, as the intent that starts a new activity and as a new intent
        // to a running one, and both must send the same scene callback. For example, userId 55
        // with shareType 2 gives InvitationCallBack(2,55), shareType first.
        String[][] links = {{"https://ddz.app.link/r?roomId=8801", "ShareSDK.OnRestoreScene_FriendInvite(8801)"},
                {"ddzjdb://team?captainUserId=55", "ShareSDK.OnRestoreScene_InviteJoinTeam2V2(55)"},
                {"https://invite.example/i?userId=55&shareType=2", "ShareSDK.OnRestoreScene_InvitationCallBack(2,55)"}};
        for (String[] link : links) {
            // Clearing before each try keeps the await from passing on a line left over from the
            // last launch.
            ShadowLog.clear();
            Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(link[0]));
            Robolectric.buildActivity(UnityPlayerActivity.class, open).setup();
            // await is used because the callback may come from a background thread and be posted
            // to the main looper later.
            GameHost.await(() -> GameHost.sent().contains(link[1]));
            ShadowLog.clear();
            GameHost.launch().newIntent(open);
            GameHost.await(() -> GameHost.sent().contains(link[1]));
        }
    }
}
