/*
 * Wraps the private "zyghfeedback" preferences file, where the feedback code keeps the key and the
 * first-start flag.
 */
package com.example.zyghfeedback.assist;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {

    public static class SharedPreferencesUtil {
        private final SharedPreferences sp;

        private SharedPreferencesUtil(Context context) {
            sp = context.getSharedPreferences("zyghfeedback", Context.MODE_PRIVATE);
        }

        public static SharedPreferencesUtil getInstance(Context context) {
            // Each call makes a fresh wrapper, but all of them read the same file, so a value
            // saved through one is seen by the next.
            return new SharedPreferencesUtil(context);
        }

        public void saveData(String key, boolean value) {
            // apply() updates memory at once and writes to disk in the background, so a read right
            // after sees the new value.
            sp.edit().putBoolean(key, value).apply();
        }

        public void saveData(String key, String value) {
            sp.edit().putString(key, value).apply();
        }

        public boolean getBoolean(String key, boolean defValue) {
            return sp.getBoolean(key, defValue);
        }

        public String getString(String key, String defValue) {
            return sp.getString(key, defValue);
        }
    }
}
