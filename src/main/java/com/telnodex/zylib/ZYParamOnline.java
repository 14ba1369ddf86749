/*
 * Fetches the online parameters for a zyno in the background and serves them by name from the last
 * object loaded.
 */
package com.telnodex.zylib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** The app's online parameters (backend getOnlineParam {zyno}: an object of name -> value). */
public class ZYParamOnline
{
    private static final ZYParamOnline mInstance = new ZYParamOnline();

    /**
     * volatile so that a read on the main thread sees the object the loader thread swapped in.
     */
    private volatile JSONObject _params = new JSONObject();

    public static ZYParamOnline getInstance()
    {
        return mInstance;
    }

    /** The value of key, or null when the parameters are not loaded or have no such key. */
    public String getParamOf(String key)
    {
        // fastjson's getString turns a non-text value into text, e.g. a number 5 reads as "5".
        return _params.getString(key);
    }

    /** Fetches the parameters of zyno in the background; done then runs on the main thread, loaded or not. */
    public void load(final String zyno, final Runnable done)
    {
        new Thread(() -> {
            try {
                JSONObject params = JSON.parseObject(ZYHttp.post("getOnlineParam", new JSONObject().fluentPut("zyno", zyno)));
                // A null parse result or a failed call keeps the previous parameters.
                if (params != null) _params = params;
            } catch (Exception e) {
                Log.d("ZYParamOnline", "getOnlineParam failed: " + e);
            }
            new Handler(Looper.getMainLooper()).post(done);
        }).start();
    }
}
