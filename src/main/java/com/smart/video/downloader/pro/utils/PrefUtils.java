/*
 * Reads and writes one private preferences file named "config", which every helper here shares;
 * writes go through apply, so they return before the data reaches disk.
 */
package com.smart.video.downloader.pro.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates the in-memory copy at once, so a getInt right after this sees the new
        // value even before the disk write ends.
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }
}
