/*
 * Answers connectivity questions from the ConnectivityManager's active network and treats a
 * missing manager or no active network as offline. It also picks the parse server address from
 * preferences or from the remote config.
 */
package com.smart.video.downloader.pro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.smart.video.downloader.pro.DownloadApp;
import com.smart.video.downloader.pro.model.AdConfig;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkUnavailable(Context context) {
        return !isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Checks only the active network's type, not whether it is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The "down_hos" setting when it is set, else the path the remote config gave. */
    public static String getParseServerUrl() {
        // A stored empty string counts as unset, so clearing the setting falls back to AdConfig.
        String stored = PrefUtils.getPrefs(DownloadApp.appContext).getString("down_hos", "");
        return TextUtils.isEmpty(stored) ? AdConfig.parseServerUrl : stored;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
