/*
 * Looks up a manifest meta-data string through the application context that DownloadApp holds,
 * which must be set before the call.
 */
package com.smart.video.downloader.pro.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.smart.video.downloader.pro.DownloadApp;

public class ChannelUtil {
    /** The UMENG_CHANNEL meta-data of the manifest, "" when there is none. */
    public static String getChannel() {
        try {
            // GET_META_DATA is what fills metaData; without it the field is null and the method
            // returns the empty string.
            ApplicationInfo info = DownloadApp.appContext.getPackageManager()
                    .getApplicationInfo(DownloadApp.appContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null) {
                return info.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(e);
        }
        return "";
    }
}
