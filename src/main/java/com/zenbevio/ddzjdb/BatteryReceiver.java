/*
 * Turns each battery broadcast it receives into two UnitySendMessage calls, sent to the object and
 * methods set by SetCallBack.
 */
package com.zenbevio.ddzjdb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.unity3d.player.UnityPlayer;

/** Sends the battery level (percent) and whether it is charging ("1"/"0") to the game object it is given. */
public class BatteryReceiver extends BroadcastReceiver {
    private String gameObject;
    private String levelMethod;
    private String chargingMethod;

    /**
     * Must be called before the first broadcast, since onReceive sends to whatever names are
     * stored.
     */
    public void SetCallBack(String gameObject, String levelMethod, String chargingMethod) {
        this.gameObject = gameObject;
        this.levelMethod = levelMethod;
        this.chargingMethod = chargingMethod;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras default to level 0 and scale 100, giving 0 percent.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A full battery also reports charging as "1".
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        // The integer percent rounds down, e.g. level 2 of scale 3 gives 66.
        UnityPlayer.UnitySendMessage(gameObject, levelMethod, String.valueOf(level * 100 / scale));
        UnityPlayer.UnitySendMessage(gameObject, chargingMethod, charging ? "1" : "0");
    }
}
