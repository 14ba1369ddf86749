/*
 * Shows one- or two-button alerts for the Unity game and reports the pressed button back through
 * UnitySendMessage.
 */
package com.zenbevio.ddzjdb;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

/**
 * The game's alerts. Five strings: title, message, button, game object, callback (sent "" on the button).
 * Six strings: title, message, confirm button, cancel button, game object, callback (sent "1" on confirm,
 * "0" on cancel). An empty callback sends nothing.
 */
public class DialogTips {
    public static void ShowAlertDialog(Activity activity, String title, String message, String button,
                                       String gameObject, String callback) {
        // AlertDialog is cancelable by default, so the back key closes it without running a
        // listener, and the game gets no callback.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, (dialog, which) -> answer(gameObject, callback, ""))
                .show();
    }

    public static void ShowAlertDialog(Activity activity, String title, String message, String confirm,
                                       String cancel, String gameObject, String callback) {
        // Both buttons go through answer, so only the argument tells confirm from cancel.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirm, (dialog, which) -> answer(gameObject, callback, "1"))
                .setNegativeButton(cancel, (dialog, which) -> answer(gameObject, callback, "0"))
                .show();
    }

    private static void answer(String gameObject, String callback, String arg) {
        // TextUtils.isEmpty treats null and empty alike, so either one skips the send; gameObject
        // is not checked.
        if (!TextUtils.isEmpty(callback)) {
            UnityPlayer.UnitySendMessage(gameObject, callback, arg);
        }
    }
}
