/*
 * Reads the device's Android ID from secure settings; the feedback code sends it as the user id.
 */
package com.example.zyghfeedback.assist;

import android.content.Context;
import android.provider.Settings;

public class ZyagUtils {
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
