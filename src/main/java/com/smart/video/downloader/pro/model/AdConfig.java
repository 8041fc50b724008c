/*
 * Keeps ad settings in static fields and decides when each ad placement may show. Ad unit ids come
 * from shared preferences, with built-in fallbacks. Counts are stored in preferences under keys
 * that start with the current date, so they restart each day: one key counts ad clicks, and one
 * key per placement counts show requests. shouldShowAd first checks the daily click limit, then
 * maps the placement index to its start count, daily maximum and spacing, and shouldShowAdToday
 * turns the day's request count into yes or no.
 */
package com.smart.video.downloader.pro.model;

import android.text.TextUtils;

import com.smart.video.downloader.pro.DownloadApp;
import com.smart.video.downloader.pro.utils.ChannelUtil;
import com.smart.video.downloader.pro.utils.Logger;
import com.smart.video.downloader.pro.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdConfig {


    public static String demoVideoUrl = "MSlicyaHR0cHM6Ly92aW1lby5jb20vM!?TE4MzMwNjg0";

    /**
     * Per placement, DayMax caps the day's requests, StartCount is the first request that shows,
     * and Space is the step between later shows, as shouldShowAdToday uses them.
     */
    public static int addTaskDayMax = 20;
    public static int appExitDayMax = 20;
    public static int fileManagerBackDayMax = 20;
    public static int appExitSpace = 1;

    public static String parseKey = "66mmcae1ff6c4ef392bb!?b56a!?338ee1cee65e27";

    public static int logoStartCount = 2;//          (1:退出广告 2:启动广告 3:下载广告 4:转成广告 5:视频播放广告 6:filemanager返回广告)
    public static int logoMin = 2;

    /**
     * KeyIndex fields are the placement numbers that callers pass to shouldShowAd.
     */
    public static int downClickKeyIndex = 3;
    public static int videoPlayStartCount = 2;
    public static int rateSpace = 4;
    public static int daType = 1;
    public static int downClickStartCount = 1;
    public static int rateDayTimeCount = 3;
    public static String parseNativeAdUnitId = "ca-app-pub-0000000000000000/0000000006";
    public static int adClickLimit = 5;
    public static int vimeoType = 1;
    public static int fbType = 1;
    public static int fileManagerBackSpace;
    public static int fileManagerBackStartCount;


    public static int videoPlayKeyIndex = 5;
    public static int filemanagerKeyIndex = 6;
    public static int nyType = 1;
    public static int videoPlaySpace = 3;// 视频播放广告循环单位N

    public static int appExitKeyIndex = 1;
    public static String logoAdUnitId = "ca-app-pub-0000000000000000/0000000007";
    public static int addTaskKeyIndex = 4;
    public static int insType = 1;
    public static int downClickDayMax = 20;
    public static String parseServerUrl = "www.site.example/parse";
    public static int prnType = 1;
    public static int noVideoShowDialog = 1;
    public static String fileManagerBackAdUnitId = "ca-app-pub-0000000000000000/0000000008";

    public static int logoKeyIndex = 2;
    public static int logoSpace = 3;
    public static int logoInterval = 3;
    public static int twinSiteType = 1;
    public static int addTaskSpace = 3;
    public static int downClickSpace = 1;
    public static int nxType = 1;
    public static int filemanagerMaxB = 1;
    public static int addTaskStartCount = 1;
    public static int appExitStartCount = 1;
    public static long firstLaunchTime = 1543078888000L;

    /**
     * Each id getter reads its preference key and falls back to the built-in id both when the key
     * is missing and when it holds an empty string.
     */
    public static String getAdAppId() {
        String str = PrefUtils.getPrefs(DownloadApp.appContext).getString("a_id", "ca-app-pub-0000000000000000~0000000000");
        if (TextUtils.isEmpty(str)) {
            return "ca-app-pub-0000000000000000~0000000000";
        }
        return str;
    }

    public static String getAdOpenId() {
        String str = PrefUtils.getPrefs(DownloadApp.appContext).getString("a_kai", "ca-app-pub-0000000000000000/0000000001");
        if (TextUtils.isEmpty(str)) {
            return "ca-app-pub-0000000000000000/0000000001";
        }
        return str;
    }

    public static String getAdChaId() {
        String str = PrefUtils.getPrefs(DownloadApp.appContext).getString("a_cha", "ca-app-pub-0000000000000000/0000000002");
        if (TextUtils.isEmpty(str)) {
            return "ca-app-pub-0000000000000000/0000000002";
        }
        return str;
    }

    public static String getAdChaExitId() {
        String str = PrefUtils.getPrefs(DownloadApp.appContext).getString("a_cha_eixt", "ca-app-pub-0000000000000000/0000000003");
        if (TextUtils.isEmpty(str)) {
            return "ca-app-pub-0000000000000000/0000000003";
        }
        return str;
    }

    public static String getAdChaVideoPlayId() {
        String str = PrefUtils.getPrefs(DownloadApp.appContext).getString("a_cha_videoplay", "ca-app-pub-0000000000000000/0000000004");
        if (TextUtils.isEmpty(str)) {
            return "ca-app-pub-0000000000000000/0000000004";
        }
        return str;
    }

    public static String getAdChaTipId() {
        String str = PrefUtils.getPrefs(DownloadApp.appContext).getString("a_cha_tip", "ca-app-pub-0000000000000000/0000000005");
        if (TextUtils.isEmpty(str)) {
            return "ca-app-pub-0000000000000000/0000000005";
        }
        return str;
    }

    public static int noVideoShowAd = 0;


    /**
     * Reads the day's count, stores one more, then tests the old value. With adClickLimit 5, the
     * first five clicks store 1 to 5 and return, and the sixth reads 5, stores 6 and ends the
     * process through System.exit.
     */
    public static void incrementAdClickCount() {
        int adClickCount = PrefUtils.getInt(DownloadApp.appContext, getTodayDate() + "ad_click_count", 0);
        PrefUtils.putInt(DownloadApp.appContext, getTodayDate() + "ad_click_count", adClickCount + 1);
        if (adClickCount >= adClickLimit) {
            // 退出APP
            System.exit(1);
        }
    }

    /**
     * With a limit of 5, this turns false once the stored count reaches 5, that is, after the
     * fifth click.
     */
    public static boolean canShowAd() {
        int adClickCount = PrefUtils.getInt(DownloadApp.appContext, getTodayDate() + "ad_click_count", 0);
        return adClickCount < adClickLimit;
    }

    /**
     * The format uses the device's default time zone, so the counts roll over at local midnight.
     */
    public static String getTodayDate() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }


    public static int videoPlayDayMax = 20;
    public static int logoDayMax = 20;


    /**
     * Once the daily click limit is reached this returns false for every placement, before any
     * request counter is touched. Each counter key also includes ChannelUtil.getChannel().
     */
    public static boolean shouldShowAd(int index) {

        if (!canShowAd()) {// 当天广告点击次数达到上限时不显示
            return false;
        }

        if (index == appExitKeyIndex) { // 退出广告
            return shouldShowAdToday(ChannelUtil.getChannel() + "cha_appexit", appExitStartCount, appExitDayMax, appExitSpace);
        } else if (index == logoKeyIndex) { //启动广告
            // No config key sets logoMin or logoInterval.
            return shouldShowAdToday(ChannelUtil.getChannel() + "cha_logo", logoMin, logoDayMax, logoInterval);
        } else if (index == downClickKeyIndex) { //下载广告
            return shouldShowAdToday(ChannelUtil.getChannel() + "cha_downclick", downClickStartCount, downClickDayMax, downClickSpace);
        } else if (index == addTaskKeyIndex) { //转成广告
            return shouldShowAdToday(ChannelUtil.getChannel() + "cha_addtask", addTaskStartCount, addTaskDayMax, addTaskSpace);
        } else if (index == videoPlayKeyIndex) { //  视频播放广告
            return shouldShowAdToday(ChannelUtil.getChannel() + "cha_videoplayer", videoPlayStartCount, videoPlayDayMax, videoPlaySpace);
        } else if (index == filemanagerKeyIndex) { //  filemanager返回广告
            // Reads the start count and space that the config gives for the logo placement.
            return shouldShowAdToday(ChannelUtil.getChannel() + "cha_filemanager_back", logoStartCount, fileManagerBackDayMax, logoSpace);
        } else {
            // An index that matches no placement shows the ad without counting anything.
            return true;
        }

    }

    // 间隔 interval-1 次
    private static boolean shouldShowAdToday(String key, int min, int max, int interval) {
        // The date prefix gives each day its own count, as for the clicks; it is stored on every
        // call, even when the ad is refused.
        key = getTodayDate() + key;
        int dayCount = PrefUtils.getInt(DownloadApp.appContext, key, 0);
        dayCount++;

        Logger.log(key + "dayCount = " + dayCount);
        PrefUtils.putInt(DownloadApp.appContext, key, dayCount);
        // With min 1, max 20 and interval 3 (add task), request 1 shows, 2 and 3 do not, and 4
        // shows because (4-1)%3 is 0. Then 7, 10 and so on show up to 19, while 20 gives 19%3 = 1
        // and does not, and from 21 on the max refuses. With min 2, max 20 and interval 1 (app
        // exit), requests 2 through 20 all show.
        if (dayCount > max) {
            Logger.log(key + "dayCount not allow 1 ");
            return false;
        } else if (dayCount < min) {
            Logger.log(key + "dayCount  allow < ");
            return false;
        } else if (dayCount == min) { // 首次出现最小值
            Logger.log(key + "dayCount  allow s ");
            return true;
        } else if ((dayCount - min) % interval != 0) {
            Logger.log(key + "dayCount not allow 2 ");
            return false;
        }

        return true;
    }

}
