// Stand-in for the Tencent ad network SDK (GDT, com.qq.e): its logger.
package com.qq.e.comm.util;

import android.util.Log;

public class GDTLogger {
    public static void i(String message) {
        Log.i("GDT", message);
    }
}
