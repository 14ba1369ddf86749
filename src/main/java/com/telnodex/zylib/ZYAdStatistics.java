/*
 * Reports one promotion event per call to the backend's statistics path through ZYHttp, off the
 * caller's thread.
 */
package com.telnodex.zylib;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

/** Posts cross-promotion events to the backend (statistics {zyno, event}). */
public class ZYAdStatistics
{
    private static final ZYAdStatistics mInstance = new ZYAdStatistics();

    public static ZYAdStatistics getInstance()
    {
        return mInstance;
    }

    /** zyno is the promoted game's; event e.g. imgShow, imgClick. Sent in the background. */
    public void statistics(final String zyno, final String event)
    {
        // Each call starts its own thread and returns at once; a failed post is only logged, with
        // no retry.
        new Thread(() -> {
            try {
                ZYHttp.post("statistics", new JSONObject().fluentPut("zyno", zyno).fluentPut("event", event));
            } catch (Exception e) {
                Log.d("ZYAdStatistics", "statistics failed: " + e);
            }
        }).start();
    }
}
