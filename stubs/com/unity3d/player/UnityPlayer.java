// Stand-in for the Unity engine's player view (com.unity3d.player): the engine is not rebuilt here.
// It is an empty FrameLayout; UnitySendMessage logs one line (tag "Unity") so a run shows what the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents events) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + arg + ")");
    }

    public void newIntent(Intent intent) {
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /**
     * Reports every event as handled and drops it; the real player passes input events on to the
     * engine.
     */
    public boolean injectEvent(InputEvent event) {
        return true;
    }
}
