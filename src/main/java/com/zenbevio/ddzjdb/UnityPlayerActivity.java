/*
 * Hosts the Unity player and bridges game scripts to Android services. Public methods are called
 * from the game, and results return asynchronously through UnityPlayer.UnitySendMessage to named
 * game objects. Lifecycle callbacks forward to mUnityPlayer and to the ad, analytics and deep-link
 * SDKs. Several flows keep state in fields between a call and a later callback: share and payment
 * flags read in onResume, ad and photo callback names, the downloaded APK in file, and the crop
 * output URI. Methods that touch the ad SDK post to mHandler, so they run on the thread that
 * created the activity.
 */
package com.zenbevio.ddzjdb;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.example.zyghfeedback.assist.FeedbackGlobalManager;
import com.share.deeplink.ShareAdapter;
import com.tencent.connect.UserInfo;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.zenbevio.ddzjdb.utils.AESUtils;
import com.zenbevio.ddzjdb.utils.ConfigUtils;
import com.zenbevio.ddzjdb.utils.MD5;
import com.zenbevio.ddzjdb.utils.OkHttpUtil;
import com.zenbevio.ddzjdb.utils.SignUtils;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.MultiWindowSupport;
import com.unity3d.player.UnityPlayer;
import com.telnodex.channeladapter.ChannelAdapterMain;
import com.telnodex.channeladapter.ChannelAdapterOfficial;
import com.telnodex.channeladapter.ILoginDelegate;
import com.telnodex.zyadaggregate.IZYAdAggregateDelegate;
import com.telnodex.zyadaggregate.ZYAGAdPlatformConfig;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.telnodex.zyadaggregate.thirdparty.ZYAGInitializer;
import com.telnodex.zylib.ZYIosRateApp;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity
  implements IUnityPlayerLifecycleEvents
{
  /**
   * Endpoint that SY_GetPhoneValue posts the one-key-login token to, to get the encrypted mobile
   * number.
   */
  public static final String FLASH_LOGIN_URL = "https://api.253.com/open/flashsdk/mobile-query";
  /**
   * Package id that OpenBuYuApk launches and FishingInstall checks for.
   */
  private static final String buyuPackage = "com.az.buyufengbao.huawei";

  /**
   * Message codes for the handler below. The download thread sends DOWNLOAD_COMPLETE and PROGRESS,
   * and the install broadcast receiver sends INSTALL_COMPLETE.
   */
  private static final int DOWNLOAD_COMPLETE = 200;
  private static final int PROGRESS = 100;

  /**
   * Request code for the unknown-sources settings screen. onActivityResult retries InstallBuYuApk
   * when it comes back with RESULT_OK.
   */
  private static final int INSTALL_PERMISS_CODE = 500;
  private static final int INSTALL_COMPLETE = 600;
  private static final int CAMERA_REQUEST_CODE = 0x10;
  private static final int PERMISSION_CAMERA_REQUEST_CODE = 0x12;
  /**
   * Source that FishingPromotion downloads into the external cache via downFile.
   */
  private static final String appDownloadUrl="http://fishing.example/download/buyufengbao.apk";
  public static final String privateKey = "";
  protected UnityPlayer mUnityPlayer;
  /**
   * Channel adapter used for WeChat login and Ali payment; created once per activity.
   */
  private ChannelAdapterOfficial _channelAdapter = new ChannelAdapterOfficial();
  /**
   * Default MMKV store backing SaveData, GetData and DeleteData; it is assigned in onCreate, so
   * those methods need onCreate to have run.
   */
  MMKV kv;
  String userId;
  /**
   * Created in onCreate, so posted Runnables run on the main thread. All ad SDK calls are routed
   * through it.
   */
  Handler mHandler;
  /**
   * Created during construction, so it binds to the main looper and can safely call
   * UnitySendMessage and show toasts for messages sent from the download thread.
   */
  private final Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        // msg.obj holds a percentage string such as "37.00", already filtered by downFile to
        // whole-number steps.
        case PROGRESS:
          String progress = (String) msg.obj;
          Log.e("log_ddz 下载中",progress);
          UnityPlayer.UnitySendMessage("GameObjectRoot","UpdateBuYuDownLoadProgresses",progress);
          break;
        case DOWNLOAD_COMPLETE:
          Log.e("log_ddz ","下载完成");
          // Sets the flag to 1 before notifying the game. CanInstallBuYuApk reads this flag, and
          // FishingPromotion resets it to 0 when a new download starts.
          putIntValue(UnityPlayerActivity.this,"BuYuDownLoadSuccess","BuYuDownLoadKey",1);
          UnityPlayer.UnitySendMessage("GameObjectRoot","UpdateBuYuDownLoadResult","true");
          Toast.makeText(UnityPlayerActivity.this,"下载完成！",Toast.LENGTH_SHORT).show();
          break;
      }
    }
  };
  /**
   * APK target of the latest download. getFile assigns it on the worker thread, and
   * CanInstallBuYuApk and InstallBuYuApk read it on the main thread.
   */
  private File file;
  private String mCameraImagePath;
  /**
   * Output location that cropPic hands to the crop activity; the CROP_RESULT_CODE branch reads its
   * path back.
   */
  private Uri uritempFile;


  /**
   * Hook for subclasses to rewrite the "unity" intent extra before the player is built; the
   * default passes it through unchanged.
   */
  protected String updateUnityCommandLineArguments(String cmdLine) {
    return cmdLine;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // The window feature has to be requested before super.onCreate and setContentView, or Android
    // rejects it.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    super.onCreate(savedInstanceState);

    // The rewritten arguments are written back into the intent because UnityPlayer reads the
    // "unity" extra from the activity intent when it is constructed on the next line.
    String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
    getIntent().putExtra("unity", cmdLine);
    mUnityPlayer = new UnityPlayer(this, this);
    setContentView(mUnityPlayer);
    mUnityPlayer.requestFocus();
    mHandler = new Handler();
    kv = MMKV.defaultMMKV();
    // permitAll lifts every thread-policy check, so disk and network calls made on the main thread
    // by the bridge methods are not flagged.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
      StrictMode.setThreadPolicy(policy);
    }
  }

  @Override
  public void onUnityPlayerQuitted() {
  }

  @Override
  public void onUnityPlayerUnloaded() {
    // When the Unity runtime unloads, the task goes to the background instead of finishing the
    // activity.
    moveTaskToBack(true);
  }

  @Override
  protected void onNewIntent(Intent intent) {

    // The new intent is stored before Branch reinitialises, so later getIntent calls see the link
    // that reopened the activity.
    setIntent(intent);
    mUnityPlayer.newIntent(intent);

    Branch.sessionBuilder(this).withCallback(branchReferralInitListener).reInit();
  }

  @Override
  protected void onDestroy() {
    // Gives the game a last chance to persist data before the player is destroyed.
    UnityPlayer.UnitySendMessage("ADSDK","PauseSaveData","");
    mUnityPlayer.destroy();
    super.onDestroy();
    //注销receiver
    unregisterReceiver(broadcastReceiver);
    if (receiver != null) {
      unregisterReceiver(receiver);
    }
  }

  @Override
  protected void onStop() {

    super.onStop();

    // With resizable windows allowed, the player is paused here rather than in onPause, so the
    // game keeps running while it is still visible in multi-window mode.
    if (!MultiWindowSupport.getAllowResizableWindow(this)) {
      return;
    }
    mUnityPlayer.pause();
  }

  @Override
  protected void onStart() {
    Log.d("深度链接", "onStart 111");
    super.onStart();
    mUnityPlayer.resume();

    // Branch init
    Branch.sessionBuilder(this).withCallback(branchReferralInitListener).withData(getIntent() != null ? getIntent().getData() : null).init();

    //创建filter并添加action
    IntentFilter filter = new IntentFilter();
    // ACTION_PACKAGE_ADDED broadcasts carry a package: URI, so the filter needs the "package"
    // scheme or the receiver never fires.
    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
    filter.addDataScheme("package");
    //注册receiver，监听应用安装
    registerReceiver(broadcastReceiver, filter);
  }

  @Override
  protected void onPause() {
    Log.e("log_ddz", "暂停");
    //友盟统计
    MobclickAgent.onPause(this);
    // Same save request as in onDestroy, sent on every pause so progress survives if the process
    // is killed in the background.
    UnityPlayer.UnitySendMessage("ADSDK","PauseSaveData","");

    //聚合广告
    ZYAGInitializer.videoOnPause("视频");
    super.onPause();

    MultiWindowSupport.saveMultiWindowMode(this);

    // Mirrors onStop: in resizable-window mode the pause is deferred to onStop.
    if (MultiWindowSupport.getAllowResizableWindow(this)) {
      return;
    }
    mUnityPlayer.pause();
  }

  /**
   * Set by Share and the three-argument ShareWithUrl when an external share screen opens; onResume
   * compares it with the return time.
   */
  Date shareTime;
  boolean isShare = false;
  /**
   * Minimum time in milliseconds the user must spend away for a share to count as done.
   */
  float shareSucces = 3000;
  /**
   * Set by AliPay; the next onResume reports a cancelled payment and clears it.
   */
  boolean isAilPay = false;
  /**
   * Set when a video ad or the feedback screen opens; the next onResume clears it and sends
   * SetOutLimit_Android with an empty value.
   */
  boolean outLimit;

  @Override
  protected void onResume() {
    Log.e("log_ddz", "恢复");
    //友盟统计
    MobclickAgent.onResume(this);
    UnityPlayer.currentActivity.runOnUiThread(() -> {
      if(ZYIosRateApp.getInstance() != null){
        ZYIosRateApp.getInstance().onResume();
      }
    });


    // Share success is inferred from time spent away. For example, a share started at 10000 ms and
    // resumed at 14200 ms gives 4200 > 3000, so "1" is sent; a return after 1500 ms sends "".
    if (isShare) {
      isShare = false;
      if (shareTime != null) {
        Date nowTime = new Date();
        float time = nowTime.getTime() - shareTime.getTime();
        Log.e("log_ddz","分享的时间差为: "+ time);
        if (time > shareSucces) {
          UnityPlayer.UnitySendMessage("GameObjectRoot", "CallBackShare", "1");
        } else {
          UnityPlayer.UnitySendMessage("GameObjectRoot", "CallBackShare", "");
        }
      }
    }
    if (isAilPay) {
      isAilPay = false;
      UnityPlayer.UnitySendMessage("GameObjectRoot", "CallBackCancelPay", "");
    }

    //聚合广告
    ZYAGInitializer.videoOnResume("视频");

    if(outLimit){
      outLimit = false;
      UnityPlayer.UnitySendMessage("ADSDK","SetOutLimit_Android","");
    }
    super.onResume();

    // Resume here unless onStart already handles it in resizable-window mode, or the window has
    // just switched into multi-window mode.
    if ((!(MultiWindowSupport.getAllowResizableWindow(this))) || (MultiWindowSupport.isMultiWindowModeChangedToTrue(this)))
    {
      mUnityPlayer.resume();
    }
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    mUnityPlayer.lowMemory();
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    // Only the critical running-trim level is forwarded; other levels are left to the framework.
    if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
      mUnityPlayer.lowMemory();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    mUnityPlayer.configurationChanged(newConfig);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    mUnityPlayer.windowFocusChanged(hasFocus);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {

    // ACTION_MULTIPLE events (for example committed text) go straight to Unity; everything else
    // takes the normal dispatch path, which ends in onKeyDown and onKeyUp below.
    if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
      return mUnityPlayer.injectEvent(event);
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return mUnityPlayer.injectEvent(event);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return mUnityPlayer.injectEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    return mUnityPlayer.injectEvent(event);
  }

  @Override
  public boolean onGenericMotionEvent(MotionEvent event) {

    return mUnityPlayer.injectEvent(event);
  }

  /**
   * Reads a whole asset into memory and returns null on any failure. The size comes from
   * available(), and a single read fills the buffer.
   */
  public byte[] getFromAssetss(String fileName) {

    try {
      InputStream is = getResources().getAssets().open(fileName);
      int length = is.available();


      byte[] buffer = new byte[length];
      is.read(buffer);
      is.close();

      return buffer;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }


  /**
   * Reads the raw XML of a Cocos2d-x preferences file kept in this app's shared_prefs directory,
   * next to the files directory. Returns null if the file is missing or unreadable.
   */
  public byte[] getLoadCoscsData() {
    Log.e("log_ddz", "读取cocos数据");
    String coscsPath = getFilesDir().getParent() + "/shared_prefs/Cocos2dxPrefsFile.xml";
    File file = new File(coscsPath);
    try {
      FileInputStream in = new FileInputStream(file);
      int length = in.available();
      byte[] buffer = new byte[length];
      in.read(buffer);
      in.close();
      return buffer;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      Log.e("log_ddz", "异常1: " + e);
      return null;
    } catch (IOException e) {
      e.printStackTrace();
      Log.e("log_ddz", "异常2: " + e);
      return null;
    }
  }


  /**
   * Read-only media also counts as readable, so a path from GetStoragePath is not guaranteed to be
   * writable.
   */
  private boolean IsExternalStorageReadable() {
    String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
      return true;
    }
    return false;
  }


  /**
   * Returns null when external storage is not readable. Otherwise it returns the public Downloads
   * folder with the package name prefixed to the file name, for example "<package>_save.dat".
   */
  private File GetStoragePath(String fileName) {
    File file = null;
    Log.e("log_ddz", "是否是否可外部存储: " + IsExternalStorageReadable());

    //先判断是否可读
    if (IsExternalStorageReadable()) {
      file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), this.getPackageName() + "_" + fileName);
      Log.e("log_ddz", "文件路径: " + file.getPath());
    }
    return file;
  }


  /**
   * Key/value bridge to MMKV; GetData returns null for a key that was never stored or was removed
   * by DeleteData.
   */
  public void SaveData(String key, String value) {
    kv.encode(key, value);
  }

  public void DeleteData(String key) {
    kv.removeValueForKey(key);
  }

  public String GetData(String key) {
    return kv.decodeString(key);
  }

  TelephonyManager telephonyManager;

  private TelephonyManager GetTelephonyManager() {
    if (telephonyManager == null) {
      telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
    }
    return telephonyManager;
  }

  /**
   * Calls getImei(slot) by reflection for slots 0 and 1. If slot 1 is empty it returns slot 0,
   * otherwise the lexicographically smaller non-empty value; for "35..." and "86..." it returns
   * "35...". Any reflection or permission failure falls back to getDeviceId.
   */
  public String GetIMEI() {
    TelephonyManager tm = GetTelephonyManager();

    try {
      Method method = tm.getClass().getMethod("getImei", int.class);
      String imei0 = (String) method.invoke(tm, 0);
      String imei1 = (String) method.invoke(tm, 1);
      if (TextUtils.isEmpty(imei1))
        return imei0;
      if (!TextUtils.isEmpty(imei0)) {

        if (imei0.compareTo(imei1) > 0)     //取字典序较小的一个
          return imei1;
        else
          return imei0;

      }
      return imei1;
    } catch (Exception e) {
      e.printStackTrace();
      return tm.getDeviceId();
    }
  }

  /**
   * Stores the title in GameConstants before starting the one-key login flow; the phone number
   * arrives later through CallBackShanYanPhoneNum.
   */
  public void GetPhoneNumber(String titleStr) {
    GameConstants.getInstance().titleStr = titleStr;
    Sy_Login();
  }

  public String GetAndroidID() {
    // ANDROID_ID is read through the Settings.System accessor with the Secure key name.
    return Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
  }


  public String GetAndroidChannel() {
    return AndroidChannel.GUANBAO.toString();
  }

  BatteryReceiver receiver;

  /**
   * Registers the receiver once. Later calls are ignored, even when they pass different callback
   * names, until onDestroy unregisters it.
   */
  public void GetBatteryReceiver(String gameObject, String levelMethod,
                                 String chargingMethod) {

    if (receiver == null) {
      IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

      receiver = new BatteryReceiver();

      receiver.SetCallBack(gameObject, levelMethod, chargingMethod);

      registerReceiver(receiver, filter);
    }
  }


  /**
   * Two overloads pick the one-button or two-button dialog in DialogTips; the button choice is
   * reported to gameObject.callback.
   */
  public void AlertDialog(String title, String message, String button,
                          String gameObject, String callback) {
    DialogTips.ShowAlertDialog(this, title, message, button, gameObject, callback);
  }

  public void AlertDialog(String title, String message, String confirm,
                          String cancel, String gameObject, String callback) {
    DialogTips.ShowAlertDialog(this, title, message, confirm, cancel, gameObject, callback);
  }

  public boolean ToCopy(String text) {
    ClipboardManager manager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
    manager.setPrimaryClip(ClipData.newPlainText(null, text)); // 设置剪贴板内容
    return true;
  }

  /**
   * Vibration lengths in milliseconds for Shock types "1", "2" and "3".
   */
  Vibrator vibrator = null;
  int shockLevel1 = 20;
  int shockLevel2 = 75;
  int shockLevel3 = 100;

  /**
   * Pattern {0, n} vibrates for n ms with no delay, and -1 disables repeat. Any type other than
   * "1" to "3" does nothing.
   */
  public void Shock(String type) {
    if (vibrator == null)
      vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

    switch (type) {
      case "1":
        vibrator.vibrate(new long[]{0, shockLevel1}, -1);
        break;
      case "2":
        vibrator.vibrate(new long[]{0, shockLevel2}, -1);
        break;
      case "3":
        vibrator.vibrate(new long[]{0, shockLevel3}, -1);
        break;
      default:
        break;
    }
  }

  //相册返回结果
  String AlbumGameobject = "ProtogenesisSDK";
  final int CROP_RESULT_CODE = 2;
  final int ALBUM_RESULT_CODE = 3;

  /**
   * Starts the two-step album flow: the pick result arrives as ALBUM_RESULT_CODE, goes through
   * cropPic, and the cropped file path is sent back from CROP_RESULT_CODE.
   */
  private void openSysAlbum(String gameObject, String callback, String callbackOne) {
    AlbumGameobject = gameObject;
    SelectIOSPhotosCallBack = callback;
    NoHavePhotoJurisdiction = callbackOne;
    Intent intent = new Intent(Intent.ACTION_PICK, null);
    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    startActivityForResult(intent, ALBUM_RESULT_CODE);
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    //安装包请求返回的code
    if (resultCode == RESULT_OK  && requestCode == INSTALL_PERMISS_CODE) {
      Toast.makeText(this,"安装应用",Toast.LENGTH_SHORT).show();
      InstallBuYuApk();
    }else if (requestCode == INSTALL_PERMISS_CODE){
      Toast.makeText(this,"授权失败，无法安装应用",Toast.LENGTH_SHORT).show();
    }

    switch (requestCode) {
      case CROP_RESULT_CODE:
        if (data != null) {
          // The crop activity writes to the URI chosen in cropPic, so the path is read from
          // uritempFile rather than from data.
          String realUrl = uritempFile.getPath();


          Log.e("log_ddz", "裁剪图片地址" + realUrl);
          UnityPlayer.UnitySendMessage(AlbumGameobject, SelectIOSPhotosCallBack, realUrl);
        }

        break;

      case ALBUM_RESULT_CODE:
        Log.e("log_ddz", "相册intent: " + data);
        if (data != null) {
          Uri uri = data.getData();
          cropPic(uri);
        }
        break;
      case CAMERA_REQUEST_CODE:
        if (resultCode == Activity.RESULT_OK) {
          Log.d("qqqqqqq", "onActivityResult: " + mCameraImagePath);
          // Decodes the full-size capture written to mCameraImagePath and re-saves it as Test.png
          // in the app's external files directory. Each capture overwrites the previous one.
          String path = FileUtilcll.saveFile(UnityPlayerActivity.this, getExternalFilesDir("").getPath(), "Test.png", BitmapFactory.decodeFile(mCameraImagePath));

          Log.e("log_ddz", "裁剪图片地址" + path + ", 回调：" + AlbumGameobject);
          UnityPlayer.UnitySendMessage(AlbumGameobject, SelectIOSPhotosCallBack, path);
          // Returns right after reporting; on cancel only a toast is shown and the game receives
          // no callback.
          return;
        } else {
          Toast.makeText(this, "取消", Toast.LENGTH_LONG).show();
        }
    }
  }


  /**
   * Asks the system crop activity for a 1:1 crop scaled to 240×240, written to small.jpg at the
   * root of external storage. A null URI from the picker ends the flow silently.
   */
  private void cropPic(Uri uri) {
    if (uri == null) {

      return;
    }

    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(uri, "image/*");
    intent.putExtra("crop", "true");
    // 裁剪框的比例，1：1

    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    // 裁剪后输出图片的尺寸大小
    intent.putExtra("outputX", 240);
    intent.putExtra("outputY", 240);

    intent.putExtra("scale", true);// 支持缩放

    uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");// 随便命名一个
    intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
    startActivityForResult(intent,CROP_RESULT_CODE);
  }

  /**
   * Returns the version code as text, or "-1" if the package lookup fails.
   */
  private String GetVersionCode(){
    PackageManager manager = this.getPackageManager();
    try {
      PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);

      Log.e("log_ddz","versionCode: " + info.versionCode);
      Log.e("log_ddz","versionName: " + info.versionName);

      return info.versionCode + "";
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return "-1";
    }
  }

  private String GetVersionName(){
    PackageManager manager = this.getPackageManager();
    try {
      PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);

      Log.e("log_ddz","versionName: " + info.versionName);

      return info.versionName + "";
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      return "-1";
    }
  }

  private void ShowToast(String content){
    Toast.makeText(this, content, Toast.LENGTH_LONG).show();
  }


  //登录
  public void Login(){
    Log.e("log_ddz","登录 userid: " + userId);
    //安卓联网检查
    UnityPlayer.UnitySendMessage("LoadingRoot","AndroidNetWorkCheckerFinish","");
  }

  //微信登录
  public void WeChatLogin(){
    Log.e("log_ddz","微信登录 userid: " + userId);

    // On success the five values are joined with commas in the order session, userId, iconUrl,
    // sex, nick. A failure is only logged, so the game gets no callback.
    _channelAdapter.login(ChannelAdapterOfficial.LoginPlatform.Wechat,this,new ILoginDelegate() {
      @Override
      public void onWXSuccess(String session, String userId, String iconUrl, int sex, String nick) {
        Log.e("log_ddz","微信登录成功" + session + " ， " + userId + " ， " + iconUrl + " ， " + nick);

        UnityPlayer.UnitySendMessage("GameObjectRoot","WeChatLoginCallBack",session + "," + userId + "," + iconUrl + "," + sex + "," + nick);
      }

      @Override
      public void onQQSuccess(UserInfo userInfo) {
        _channelAdapter.getQQUserInfo(userInfo, new ChannelAdapterOfficial.QQUserInfo() {
          @Override
          public void onSuccess(String s, String s1, String s2) {
            Log.d("TAG", "onSuccess: ");
          }

          @Override
          public void onFailure(String s) {

          }
        });
      }

      @Override
      public void onFailure(String reason) {
        Log.e("log_ddz","微信登录失败");
      }
    });
  }


  //退出
  public void AppQuit(){
    Log.e("log_ddz","退出");


    // Both buttons share the listener below, which finishes the activity only for the positive
    // button.
    AlertDialog alert = new AlertDialog.Builder(this).create();
    alert.setTitle("退出游戏");
    alert.setMessage("确认退出游戏吗？");
    alert.setButton("确定",listener);
    alert.setButton2("取消",listener);
    alert.show();
  }

  DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
    public void onClick(DialogInterface dialog, int which) {
      if (which == DialogInterface.BUTTON_POSITIVE){
        UnityPlayerActivity.this.finish();
      }
    }
  };

  /**
   * extra is not read. extra0 to extra3 fill the product, extra5 is passed as the user id, and the
   * result goes to object extra6, method extra7: "true" on success, "" on failure.
   */
  public void DoPay(int extra,String extra0, String extra1, String extra2
          , String extra3, String extra5, String extra6, String extra7){

    Log.e("log_ddz","调用支付,商品id: " + extra0 + " 价格: " + extra1 + " 描述: " + extra2 + " 标题: " + extra3 + " userid：" + extra5);

    ChannelAdapterMain.ProductInfo product = new ChannelAdapterMain.ProductInfo();

    product.productId = extra0;
    product.amount = extra1;
    product.title = extra3;
    product.description = extra2;
    // ext is always "0" for these orders.
    product.ext = "0";
    _channelAdapter.pay(ChannelAdapterOfficial.PayPlatform.Ali, this, product, extra5, new ChannelAdapterMain.OfficalPayCallback() {
      @Override
      public void onSuccess(ChannelAdapterMain.ProductInfo productInfo, int i, String s) {
        Log.e("log_ddz","支付成功,商品Id: " + productInfo.productId + " 价格: " + productInfo.amount + " 描述: " + productInfo.description + " 标题: " + productInfo.title);
        UnityPlayer.UnitySendMessage(extra6,extra7,"true");
      }

      @Override
      public void onFailure(ChannelAdapterMain.ProductInfo productInfo, String s) {
        Log.e("log_ddz","支付失败,商品Id: " + productInfo.productId + " 价格: " + productInfo.amount + " 描述: " + productInfo.description + " 标题: " + productInfo.title);
        UnityPlayer.UnitySendMessage(extra6,extra7,"");
      }
    });
  }

  /**
   * Only raises the flag, so the next onResume reports CallBackCancelPay; the arguments are
   * ignored.
   */
  public void AliPay(String extra, String extra0) {
    isAilPay = true;
  }

  /**
   * Game object that receives video results; set by ShowVideo and read by the ad delegate.
   */
  String gameojectAd;

  public void CheckLostPay() {
    Log.e("log_ddz", "漏单查询");
  }

  /**
   * Taken from the ad SDK after setIncludeProvince. When true, the banner, interstitial and video
   * show calls skip the ad.
   */
  boolean isInclude;



  /**
   * The SDK and platforms are initialised right away, and the delegate is installed on the main
   * thread before refreshRemoteConfigs, so the config callback always finds it. The placements
   * created on success use the names "banner", "插屏" and "视频", which the show and hide methods
   * below must match exactly.
   */
  public void ZYADInit(String s) {
    try {
      ZYAdAggregate.instance().setIncludeProvince(s);
      isInclude = ZYAdAggregate.instance().isIncludeProvince();
      //聚合广告SDK
      ZYAdAggregate.instance().init(this, GameConstants.getInstance().ZyKey);
      //注册广告平台
      ZYAGInitializer.registerPlatforms(this);
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          //设置聚合广告监听
          ZYAdAggregate.instance().delegate = new IZYAdAggregateDelegate() {
            @Override
            public void onRefreshRemoteConfigSucccess() {
              Log.e("log_ddz","拉取成功");
              ZYAdAggregate.getLogger().log("聚合后台配置拉取成功");
              //初始化各广告位
              ZYAGInitializer.initBanner("banner", UnityPlayerActivity.this);
              ZYAGInitializer.initInterstitial("插屏", UnityPlayerActivity.this);
              ZYAGInitializer.initVideo("视频", UnityPlayerActivity.this);
            }

            @Override
            public void onRefreshRemoteConfigFailed(String s) {
              ZYAdAggregate.getLogger().log("聚合后台配置拉取失败：" + s);
            }

            @Override
            public void onAdDisplay(ZYAGAdPlatformConfig zyagAdPlatformConfig) {
              Log.e("log_ddz","展示");
              // Only video ads mute the game music and raise outLimit, so the return from the ad
              // is reported in onResume.
              if(zyagAdPlatformConfig.zoneType == ZYAdAggregate.ZoneType.Video){
                //设置BGM的大小
                UnityPlayer.UnitySendMessage("ADSDK","ChangeBGMVolume","0");
                outLimit = true;
                UnityPlayer.UnitySendMessage("ADSDK","SetOutLimit_Android","1");
              }
            }

            @Override
            public void onAdRequest(ZYAGAdPlatformConfig zyagAdPlatformConfig) {
              Log.e("log_ddz","onAdRequest");
            }

            @Override
            public void onAdComplete(ZYAGAdPlatformConfig zyagAdPlatformConfig) {
              Log.e("log_ddz","展示完成: " + zyagAdPlatformConfig.zoneType);
              if(zyagAdPlatformConfig.zoneType == ZYAdAggregate.ZoneType.Video){
                // Uses the object and method names stored by the most recent ShowVideo call.
                UnityPlayer.UnitySendMessage(gameojectAd, VideoFinishCallBack ,"");
              }
            }

            @Override
            public void onAdDisplayError(ZYAGAdPlatformConfig zyagAdPlatformConfig) {
              Log.e("log_ddz","onAdDisplayError");
            }

            @Override
            public void onAdSkipped(ZYAGAdPlatformConfig zyagAdPlatformConfig) {
              Log.e("log_ddz","跳过");
              if(zyagAdPlatformConfig.zoneType == ZYAdAggregate.ZoneType.Video){
                // A skipped video counts as a failure for the reward logic.
                UnityPlayer.UnitySendMessage(gameojectAd, VideoFailedCallBack, "");
              }
            }

            @Override
            public void onAdReceived(ZYAGAdPlatformConfig zyagAdPlatformConfig) {
              Log.e("log_ddz", "请求成功: " + zyagAdPlatformConfig.zoneType.toString());
            }

            @Override
            public void onAdClick(ZYAGAdPlatformConfig zyagAdPlatformConfig) {
              Log.e("log_ddz","onAdClick");
            }

            @Override
            public void onFailToReceiveAd(ZYAGAdPlatformConfig zyagAdPlatformConfig, ZYAdAggregate.ErrorType errorType) {
              Log.e("log_ddz","加载失败");
            }
          };
          ZYAGInitializer.refreshRemoteConfigs();
        }
      });
    } catch (Exception e) {
      ZYAdAggregate.getLogger().log("当前报错信息  :  " + e);
    }
  }
  //显示Banner
  public void ShowBanner() {
    Log.e("log_ddz","显示Banner");
    try{
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          // Both checks run on the main thread, so isInclude reflects the value set by ZYADInit if
          // that call finished first.
          if(!isInclude){
            ZYAGInitializer.showBannner("banner");
          }
        }
      });
    }catch (Exception e){
      Log.e("log_ddz","显示Banner异常" + e);
    }
  }

  //隐藏Banner
  public void HideBanner() {
    try{
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          if(!isInclude){
            ZYAGInitializer.hideBanner("banner");
          }
        }
      });
    }catch (Exception e){
      Log.e("log_ddz","隐藏Banner异常" + e);
    }
  }

  //显示插屏
  public void ShowInterstitial() {
    Log.e("log_ddz","调用插屏");
    try{
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          Log.e("log_ddz","插屏是否可用: " + ZYAGInitializer.isInterstitialAvalible("插屏"));
          if(!isInclude){
            ZYAGInitializer.showInterstitial("插屏");
          }
        }
      });
    }catch (Exception e){
      Log.e("ShowInterstitialAd","*" +e);
    }
  }

  String VideoFinishCallBack;
  String VideoFailedCallBack;
  String ShowVideoFailInfo;

  //显示视频
  public void ShowVideo(String gameObject, String finishCallBack, String failedCallBack, String failInfo) {
    gameojectAd = gameObject;
    VideoFinishCallBack = finishCallBack;
    VideoFailedCallBack = failedCallBack;
    ShowVideoFailInfo = failInfo;
    try{
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          if(ZYAGInitializer.isVideoAvalible("视频")){
            if(!isInclude){
              Log.e("log_ddz","视频");
              ZYAGInitializer.showVideo("视频");
            }
          }else{
            UnityPlayer.UnitySendMessage(gameObject, failInfo, "");
          }
        }
      });
    }catch (Exception e){
      Log.e("log_ddz","视频异常： " + e);
    }
  }

  //弹出意见反馈
  public void ShowFeedBack(String s) {
    Log.e("log_ddz","意见反馈");
    // Marks the feedback screen as an out-of-game visit, like a video ad, so onResume resets the
    // limit.
    outLimit = true;
    UnityPlayer.UnitySendMessage("ADSDK","SetOutLimit_Android","1");
    FeedbackGlobalManager.getInstanse().showFeedBack(this, GameConstants.getInstance().ZyKey, null, new FeedbackGlobalManager.Feedback() {
      @Override
      public void onSucess() {
        Log.e("log_ddz","意见反馈成功回调");
        UnityPlayer.UnitySendMessage("ADSDK","OnFeedBackSuccess","");
      }

      @Override
      public void onFailure() {

      }
    });
  }

  //获得意见反馈回调
  public void GetUnreadMessage() {

    FeedbackGlobalManager.getInstanse().getCount(this, new FeedbackGlobalManager.Num() {
      @Override
      public void onnum(String s) {
        Log.e("log_ddz","意见反馈信息数： " + s);
        // A null count is reported as "0", so the game always receives a numeric string.
        if(s == null){
          s = "0";
        }
        Log.e("log_ddz","意见反馈信息数2： " + s);
        UnityPlayer.UnitySendMessage("ProtogenesisSDK", "FeedBackCountCallBack", s);
      }
    });
  }

  public boolean IsNetwork() {
    return IsNetworkConnected(this);
  }

  /**
   * Returns false for a null context or when there is no active network; otherwise it returns the
   * network's availability flag.
   */
  public boolean IsNetworkConnected(Context context) {
    if (context != null) {
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      if (networkInfo != null) {
        return networkInfo.isAvailable();

      }
    }

    return false;
  }

  //保存图片到相册
  public boolean SaveImageToGallery(Context context, Bitmap bmp) {
    // 首先保存图片
    String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "斗地主";

    File appDir = new File(storePath);
    if (!appDir.exists()) {
      appDir.mkdir();
    }
    String fileName = System.currentTimeMillis() + ".jpg";
    File file = new File(appDir, fileName);
    try {
      FileOutputStream fos = new FileOutputStream(file);
      //通过io流的方式来压缩保存图片
      boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
      fos.flush();
      fos.close();
      //最后通知图库更新
      Uri uri = Uri.fromFile(file);
      context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

      if (isSuccess) {
        // This is the five-argument overload, so the dialog has a single button and an empty game
        // object and callback.
        AlertDialog("保存成功", "", "确定", "", "");
        return true;
      } else {
        return false;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * A null array is only logged. Bytes that do not decode give a null bitmap, which is passed on
   * as is.
   */
  public void SaveImageByByte(byte[] bytes) {
    Log.e("log_ddz", "二进制图片数据1");
    if (bytes != null) {
      //  解码为Bitmap
      Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
      Log.e("log_ddz", "二进制图片数据2");
      SaveImageToGallery(this, bitmap);
    } else {
      Log.e("log_ddz", "二进制流为null");
    }
  }

  /**
   * Propagates IOException if the path cannot be opened; decoding failures are not checked here.
   */
  public void SaveImageByPath(String path) throws IOException {
    FileInputStream in = new FileInputStream(path);
    Bitmap bitmap = BitmapFactory.decodeStream(in);
    in.close();
    SaveImageToGallery(this, bitmap);
  }

  /**
   * Copies an asset into the cache directory in 1 KB chunks so it has a real file path. The path
   * is returned even if the copy failed.
   */
  public String getAssetsCacheFile(Context context, String fileName) {
    File cacheFile = new File(context.getCacheDir(), fileName);
    try {
      InputStream inputStream = context.getAssets().open(fileName);
      try {
        FileOutputStream outputStream = new FileOutputStream(cacheFile);
        try {
          byte[] buf = new byte[1024];
          int len;
          while ((len = inputStream.read(buf)) > 0) {
            outputStream.write(buf, 0, len);
          }
        } finally {
          outputStream.close();
        }
      } finally {
        inputStream.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return cacheFile.getAbsolutePath();
  }

  public void ShareWeChat(String imagePath) {
    // Targets the WeChat friend-share activity directly; the moments and QQ variants differ only
    // by component.
    Share(imagePath, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
  }

  public void ShareWeChatMoments(String imagePath) {
    Share(imagePath, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
  }

  public void ShareQQ(String imagePath) {
    Share(imagePath, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
  }

  public void Share(String imagePath, String packageName, String className) {
    Log.e("log_ddz", "分享状态：" + !isShare + ", 图片地址：" + imagePath);
    // Only one share may be pending. While isShare is true, further calls are ignored until
    // onResume clears it.
    if (!isShare) {
      shareTime = new Date();
      isShare = true;
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("image/*");
      shareIntent.setClassName(packageName, className);
      shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享到");
      // The file path is turned into a MediaStore content URI, because receiving apps cannot read
      // this app's file paths directly.
      shareIntent.putExtra(Intent.EXTRA_STREAM, getImageContentUri(this, imagePath));
      shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(Intent.createChooser(shareIntent, "分享到"));
    }
  }


  public static Uri getImageContentUri(Context context, String imagePath) {
    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            , new String[]{MediaStore.Images.Media._ID}
            , MediaStore.Images.Media.DATA + "=? "
            , new String[]{imagePath}, null);

    if (cursor != null && cursor.moveToFirst()) {
      int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
      cursor.close();
      Uri baseUri = Uri.parse("content://media/external/images/media");
      return Uri.withAppendedPath(baseUri, "" + id);
    } else {
      if (cursor != null) cursor.close();
      if (new File(imagePath).exists()) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, imagePath);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      } else {
        return null;
      }

    }
  }

  public void ShowToastData(String content) {
    Toast.makeText(this,content,Toast.LENGTH_SHORT).show();
  }


  //启动广播接收器 -- 安装成功
  BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Fires for any package added while registered, not only the downloaded APK.
      Toast.makeText(context, "安装完成！", Toast.LENGTH_SHORT).show();
      Message msg = handler.obtainMessage();
      msg.what = INSTALL_COMPLETE;
      handler.sendMessage(msg);
    }
  };

  /**
   * Pre-fetching the phone info runs only after init reports back, whatever its status code, so
   * the two SDK calls are always in order.
   */
  public void Sy_Init() {

    Log.e("log_ddz", "闪验初始化");

    //SDK初始化;
    OneKeyLoginManager.getInstance().init(this, GameConstants.getInstance().SY_AppId, new InitListener() {
      @Override
      public void getInitStatus(int code, String result) {

        Log.e("log_ddz", "闪验初始化： code==" + code + "   result==" + result);
        SY_GetPhoneInfo();
      }
    });
  }


  public void SY_GetPhoneInfo() {

    OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
      @Override
      public void getPhoneInfoStatus(int code, String result) {
        Log.e("log_ddz", "闪验预取号： code==" + code + "   result==" + result);
      }
    });
  }

  //闪验登录
  public void Sy_Login() {

    // The landscape UI config must be set before openLoginAuth so the auth page uses it.
    OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getLandscapeUiConfig(getApplicationContext()));
    OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {

      @Override
      public void getOpenLoginAuthStatus(int code, String result) {

        // 1000 means the auth page opened; any other code ends the flow with an empty number.
        if (1000 == code) {
          Log.e("log_ddz", "闪验拉起授权页成功： _code==" + code + "   _result==" + result);

        } else {
          Log.e("log_ddz", "闪验拉起授权页失败： _code==" + code + "   _result==" + result);
          UnityPlayer.UnitySendMessage("ProtogenesisSDK","CallBackShanYanPhoneNum","");
        }
      }
    }, new OneKeyLoginListener() {
      @Override
      public void getOneKeyLoginStatus(int code, String result) {

        // 1011 is the user backing out of the auth page. It returns before finishAuthActivity and
        // removeAllListener, which run for every other code.
        if (1011 == code) {
          Log.e("log_ddz", "闪验用户点击授权页返回： _code==" + code + "   _result==" + result);
          return;
        } else if (1000 == code) {
          Log.e("log_ddz", "闪验用户点击登录获取token成功： _code==" + code + "   _result==" + result);
          SY_GetPhoneValue(result);
        } else {
          Log.e("log_ddz", "闪验用户点击登录获取token失败： _code==" + code + "   _result==" + result);
          UnityPlayer.UnitySendMessage("ProtogenesisSDK","CallBackShanYanPhoneNum","");
        }
        OneKeyLoginManager.getInstance().finishAuthActivity();
        OneKeyLoginManager.getInstance().removeAllListener();
      }
    });
  }

  /**
   * Exchanges the login token for the phone number. Any parse, network or decrypt failure, or a
   * code other than "200000", falls through to one final callback with an empty string.
   */
  public void SY_GetPhoneValue(String result) {
    String _appId = GameConstants.getInstance().SY_AppId;
    String _appKey = GameConstants.getInstance().SY_AppKey;
    // If the result has no token, the request is still sent with an empty token, and the server's
    // error code leads to the empty callback.
    String _token ="";
    try {
      _token = new JSONObject(result).getString("token");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    try {
      Map<String, String> params = new HashMap<>();
      //授权token
      params.put("token", _token);
      //闪验appid
      params.put("appId", _appId);
      //加密类型
      params.put("encryptType", "0");
      //获取签名串
      params.put("sign", SignUtils.getSign(params, _appKey));
      //发送请求
      com.alibaba.fastjson.JSONObject response = OkHttpUtil.postRequest(FLASH_LOGIN_URL, params);
      if (response != null) {
        System.out.println("response:" + response.toJSONString());
        String code = response.getString("code");
        String message = response.getString("message");
        String chargeStatus = response.getString("chargeStatus");

        //200000为成功
        if ("200000".equals(code)) {
          com.alibaba.fastjson.JSONObject data = com.alibaba.fastjson.JSONObject.parseObject(response.getString("data"));
          String mobileName = data.getString("mobileName");
          //计费单号，作为排查问题依据,请尽量记录
          String tradeNo = data.getString("tradeNo");

          try {
            String keyMD5 = MD5.getMD5Code(_appKey);
            // The MD5 of the app key is split: characters 0 to 15 are the first decrypt argument
            // and the rest is the second.
            mobileName = AESUtils.decrypt(mobileName, keyMD5.substring(0, 16), keyMD5.substring(16));
            Log.e("log_ddz", "闪验手机号: " + mobileName);
            UnityPlayer.UnitySendMessage("ProtogenesisSDK","CallBackShanYanPhoneNum",mobileName);
            return;
          } catch (Exception e) {
            e.printStackTrace();
          }

        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    UnityPlayer.UnitySendMessage("ProtogenesisSDK","CallBackShanYanPhoneNum","");
  }


  public void UmengAnalyticsEvent(String extra, String extra0) {
    Log.e("log_ddz ", "UmengAnalyticsEvent");
  }

  /**
   * Returns true for traditional Chinese. Traced: "zh-Hans-CN" gives false, "zh-Hant-TW" gives
   * true, "zh-CN" gives false by country, "zh-TW" or "zh-HK" gives true, and any non-zh language
   * such as "en-US" gives false.
   */
  public boolean GetLanguage() {
    Log.e("log_ddz ", "获取当前系统语言");

    Configuration config = getResources().getConfiguration(); // 获取设置对象
    Locale locale = config.locale; // 取得地区对象

    // Explicit script tags win over the country; only a zh locale without a script falls back to
    // the country check.
    if (!locale.getLanguage().equals("zh")) //非中文
      return false;
    else if (locale.toLanguageTag().contains("zh-Hans"))
      return false;
    else if (locale.toLanguageTag().contains("zh-Hant"))
      return true;
    else {
      switch (locale.getCountry()) {
        case "CN":
          return false;
        default:
          return true;
      }
    }
  }

  //    深度链接回调
  private Branch.BranchReferralInitListener branchReferralInitListener = new Branch.BranchReferralInitListener() {
    @Override
    public void onInitFinished(JSONObject referringParams, BranchError error) {
      String roomId;


      Log.d("深度链接", "onInitFinished: " + referringParams);
//            1.roomId判断
      if (referringParams != null) {
        try {
          roomId = referringParams.getString("roomId");
          Log.d("深度链接", "DepthLinkCallBack roomId: " + roomId);
          if (roomId != null) {
            UnityPlayer.UnitySendMessage("ShareSDK", "OnRestoreScene_FriendInvite", roomId);

            return;
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }


//            2.判断是不是队长的链接，根据队长信息加入游戏
        try {
          String captainUserId = null;

          if (referringParams.has("+non_branch_link")) {
            String params = referringParams.getString("+non_branch_link");
            // For a non-Branch link, the text is split on "="; for example "x?captainUserId=42"
            // gives ["x?captainUserId", "42"], so the captain id is "42".
            String[] paramArr = params.split("=");
            String param1 = paramArr[0];
            if (param1.contains("captainUserId")) {
              captainUserId = paramArr[1];
            }

          } else {
            captainUserId = referringParams.getString("captainUserId");
          }
          Log.d("深度链接", "DepthLinkCallBack captainUserId: " + captainUserId);
          if (captainUserId != null) {
            UnityPlayer.UnitySendMessage("ShareSDK", "OnRestoreScene_InviteJoinTeam2V2", captainUserId);

            return;
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }


//            3.判断是不是邀请链接，根据玩家信息判断赠送金币的玩家
        try {
          String inviterId = null;
          String shareType = null;
          if (referringParams.has("+non_branch_link")) {
            String params = referringParams.getString("+non_branch_link");
            // Expects "userId=…&shareType=…"; for example "…?userId=7&shareType=2" sends "2,7".
            // The first key uses contains, so a URL prefix before userId is tolerated, while
            // shareType must match exactly.
            String[] paramArr = params.split("&");
            String param1 = paramArr[0];
            String param2 = paramArr.length > 1 ? paramArr[1] : "";
            String param1Key = param1.split("=")[0];
            String param2Key = param2.split("=")[0];
            if (param1Key.contains("userId")) {
              inviterId = param1.split("=")[1];
            }
            if (param2Key.equals("shareType")) {
              shareType = param2.split("=")[1];
            }
          } else {
            inviterId = referringParams.getString("userId");
            shareType = referringParams.getString("shareType");
          }
          Log.d("深度链接", "DepthLinkCallBack userId: " + inviterId);
          if (inviterId != null && shareType != null) {
            UnityPlayer.UnitySendMessage("ShareSDK", "OnRestoreScene_InvitationCallBack", shareType + "," + inviterId);
            return;
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }


      }
    }
  };



  private void shareDeeplink(String userId,String shareLink){

    Log.e("深度链接的userID",userId);
    ShareAdapter.instance().shareWx(this, "YOUR_WECHAT_APP_ID", "http://203.0.113.10/landlord/web/link3/?account=" + userId, "斗地主",  shareLink, 0);
  }

  private void ShareWithUrl(String img,String link){
    Log.e("ShareWithUrl", link);
    ShareAdapter.instance().shareWx(this, "YOUR_WECHAT_APP_ID", link, "斗地主", img,0);
  }

  /**
   * Shares the pending-share guard with Share, so onResume reports this share through
   * CallBackShare by the same time rule.
   */
  private void ShareWithUrl(String title,String img, String url){
    if (!isShare) {

      shareTime = new Date();
      isShare = true;

      Log.e("ShareWithUrl 分享Url 带回调:", url);
      ShareAdapter.instance().shareWx(this, "YOUR_WECHAT_APP_ID", url, title,  img,0);
    }
  }

  /**
   * Opens the camera only once CAMERA permission is held; otherwise the request result continues
   * in onRequestPermissionsResult.
   */
  private void takephoto(){
    Log.e("调用相机前先检查权限","takephoto");
    if (ContextCompat.checkSelfPermission(this.getApplication(), Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED) {/**有权限，调用系统相机**/
      openCamera();
    }else{//无权限，申请权限
      ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},PERMISSION_CAMERA_REQUEST_CODE);
    }
  }


  private void openCamera(){
    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    //判断是否有相机
    if (intentCamera.resolveActivity(getPackageManager()) != null ) {
      Uri photoUri = null;
      File file = null;
      try {
        file = createImageFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
      if (file != null) {
        mCameraImagePath = file.getAbsolutePath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } else {
          photoUri = Uri.fromFile(file);
        }
      }

      if (photoUri != null) {
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intentCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intentCamera, CAMERA_REQUEST_CODE);
      }

    }
  }

  /**
   * Inserts an empty image row into external media if it is mounted, otherwise into internal
   * media, and returns its URI.
   */
  private Uri createImageUri() {
    String status = Environment.getExternalStorageState();
    if (status.equals(Environment.MEDIA_MOUNTED)) {
      return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
    } else {
      return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
    }
  }

  /**
   * The file is named only by timestamp, for example "20240101_120000", with no extension. Null is
   * returned when the external files directory is not mounted.
   */
  private File createImageFile() throws IOException {
    // Create an image file name
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    if (!storageDir.exists()) {
      storageDir.mkdir();
    }
    File tempFile = new File(storageDir, timeStamp);
    if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
      return null;
    }
    return tempFile;
  }

  //用户授权页面结果返回
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {

      case PERMISSION_CAMERA_REQUEST_CODE:
        //有调起相机权限
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          openCamera();
        }else{
          Toast.makeText(this,"拍照权限被拒绝",Toast.LENGTH_LONG).show();
        }
        break;
    }

  }

  /**
   * Second photo callback name stored by openSysAlbum; the default for SelectIOSPhotosCallBack
   * applies until the album flow sets it.
   */
  String NoHavePhotoJurisdiction;
  String SelectIOSPhotosCallBack = "SelectIOSPhotosCallBack";

  /**
   * Opens the URL with whatever app handles ACTION_VIEW for it.
   */
  public void NativeAdClick(String url) {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }


  /**
   * 获取指定的SharedPreferences文件中指定key的整型值
   *
   * @param activity     当前的Activity
   * @param sharedName   SharedPreferences文件名称
   * @param key          key
   * @param defaultValue 默认值
   * @return 返回指定的SharedPreferences文件中指定key存放的整型值,
   * 如无法找到该key, 则返回默认值defaultValue
   */

  public int getIntValue(Activity activity, String sharedName, String key,
                         int defaultValue) {
    // 获取SharedPreferences对象
    SharedPreferences sp = activity.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
    // 通过key查找存放的value, 若找不到(如果从来没存放过时), 则返回默认值defaultValue
    return sp.getInt(key, defaultValue);
  }

  /**
   * 使用SharedPreferences保存整型的key-value键值对
   *
   * @param activity     当前的Activity
   * @param sharedName   SharedPreferences文件名称
   * @param key          key
   * @param value        value值
   */

  public void putIntValue(Activity activity, String sharedName, String key,
                          int value) {

    //  获取SharedPreferences对象
    SharedPreferences sp = activity.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
    // 存入key-value键值对
    sp.edit().putInt(key, value).apply();

  }

  /**
   * Downloads on a new thread and reports through handler. The field file is set on that thread
   * once the response is HTTP 200; the method itself returns the field's current value.
   */
  private File downFile(final String urlString) {

    new Thread(new Runnable() {
      @Override
      public void run() {
        Message msg;
        //用来保存上一次的下载进度
        String lastProgress = null;

        try {
          URL url = new URL(urlString);
          //获取到连接， 设置连接常用参数
          HttpURLConnection conn = (HttpURLConnection) url.openConnection();
          conn.setRequestMethod("GET");
          // Only the connect timeout is set; reads have no timeout here.
          conn.setConnectTimeout(5000);

          //连接服务器，获取响应数据
          if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            //获取输入流
            InputStream inputStream = conn.getInputStream();
            //创建新的下载文件
            if (inputStream != null) {
              //获取下载文件的总大小
              int total = conn.getContentLength();
              //创建本地文件
              file = getFile(urlString);
              FileOutputStream outputStream = new FileOutputStream(file);

              byte[] bytes = new byte[1024];
              int len;
              int progress = 0;
              while ((len = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, len);
                progress += len;
                //获取当前下载的进度
                String format = String.format(Locale.CHINA, "%.2f", (progress * 1.0) / total * 100);
                //只在进度为整数百分比时通知
                Pattern pattern = Pattern.compile("\\d+\\.00");
                Matcher matcher = pattern.matcher(format);
                //判断是否和上一次的进度相等
                boolean isEqual = format.equals(lastProgress);
                if (matcher.matches() && !isEqual) {
                  //发送消息更新主线程进度条
                  msg = handler.obtainMessage();
                  msg.what = PROGRESS;
                  msg.obj = format;
                  handler.sendMessage(msg);
                  //保存为上一次下载记录
                  lastProgress = format;
                }
              }

              //关闭IO
              outputStream.close();
              outputStream.flush();
            }
            if (inputStream != null) {
              inputStream.close();
            }

            //下载完成，发送完成消息
            msg = handler.obtainMessage();
            msg.what = DOWNLOAD_COMPLETE;
            handler.sendMessage(msg);
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }).start();

    return file;
  }

  /**
   * The success flag is reset right after the worker starts; the completion message that sets it
   * to 1 can only arrive later on the main thread.
   */
  public void FishingPromotion(){
    downFile(appDownloadUrl);
    //重置下载成功标记为0
    putIntValue(this,"BuYuDownLoadSuccess","BuYuDownLoadKey",0);
  }

  public void OpenBuYuApk(){
    openPackInfo(buyuPackage);
  }

  /**
   * Needs both the downloaded file on disk and the success flag of 1 written by the handler.
   */
  public boolean CanInstallBuYuApk(){

    if(file == null || !file.exists()) return false;

    int BuYuInstallsuccess =  getIntValue(this,"BuYuDownLoadSuccess","BuYuDownLoadKey",0);
    Log.e("log_ddz ", "是否可以安装捕鱼 ：" + BuYuInstallsuccess);

    return BuYuInstallsuccess == 1;
  }


  public boolean FishingInstall(){
    return checkPackInfo(buyuPackage);
  }

  public void InstallBuYuApk() {

    Intent intent = new Intent(Intent.ACTION_VIEW);

    // The intent is built first, but nothing happens if no download has produced a file.
    if(file == null || !file.exists()) return;

    //7.0以上调用FileProvider
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
      intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

      Uri data = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", file) ;
      intent.setDataAndType(data,"application/vnd.android.package-archive");

      //针对8.0以上的判断
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
        //先判断是否有安装未知来源应用的权限
        if (!this.getPackageManager().canRequestPackageInstalls()) {
          //引导用户手动开启安装权限
          startInstallPermissionSettingActivity();
          return;
        }
      }
    }else{
      Uri uri = Uri.fromFile(file);
      intent.setDataAndType(uri, "application/vnd.android.package-archive");
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }


    // The installer starts only if some activity resolves the intent.
    List<ResolveInfo> list =  this.getPackageManager().queryIntentActivities(intent, 0);
    // 如果在设备上找到相应的程序可以处理这个Intent(即列表不空)
    // 我们就可以执行startActivity
    if (list.size() > 0) {
      // 启动安装界面
      startActivity(intent);
    }

  }

  //跳转到设置-允许安装未知来源-页面
  private void startInstallPermissionSettingActivity() {
    Uri packageUri = Uri.parse("package:" + this.getPackageName());
    //注意这个是8.0新API
    Intent intent=new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageUri);
    // Started for a result so the install can resume under INSTALL_PERMISS_CODE.
    startActivityForResult(intent,INSTALL_PERMISS_CODE);
  }

  /**
   * 打开App应用（通过包名）
   * @param _packname
   */
  private void openPackInfo( String _packname) {
    // Null when the package is not installed or has no launcher activity, in which case nothing
    // happens.
    Intent intent = this.getPackageManager().getLaunchIntentForPackage(_packname);
    if (intent == null) {
      return;
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);

  }

  /**
   * 检查应用是否安装
   * */
  private boolean checkPackInfo(String _packname) {
    PackageInfo packageInfo = null;
    try {
      // A NameNotFoundException leaves packageInfo null, so a missing package gives false.
      packageInfo = this.getPackageManager().getPackageInfo(_packname, 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return packageInfo != null;
  }

  private File getFile(String url) {
    // Downloads go into a "download" folder under the external cache directory, which is created
    // on first use.
    File cacheDir = new File(getExternalCacheDir(), "download");
    if (!cacheDir.exists()) {
      cacheDir.mkdir();
    }
    return new File(cacheDir, getFilePath(url));
  }

  private String getFilePath(String url) {
    // Keeps the leading slash: "a/b/c.apk" gives "/c.apk". The File(parent, child) constructor
    // treats it as a child name, so the file still lands in cacheDir.
    return url.substring(url.lastIndexOf("/"), url.length());
  }
}
