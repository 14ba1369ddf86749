// Stand-in for the Tencent ad network SDK (GDT, com.qq.e): its init call; plain, logs.
package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

public class GDTAdSdk {
    public static void init(Context context, String appId) {
        Log.i("GDT", "init " + appId);
    }
}
