/*
 * Initializes MMKV when the process starts, before any activity or receiver runs.
 */
package com.zenbevio.ddzjdb;

import android.app.Application;

import com.tencent.mmkv.MMKV;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MMKV.initialize(this);
    }
}
