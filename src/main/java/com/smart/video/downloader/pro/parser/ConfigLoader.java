/*
 * Fetches a remote JSON configuration each time fetchConfig is called and spreads it over static
 * state: AdConfig fields, shared preferences, the URL lists in ConfigHelper and the appInfo field
 * here. The request goes through OkGo, and all parsing happens in its success callback in a fixed
 * order: ad limits, then preference keys and single AdConfig values, then the URL lists, then the
 * app info, whose arrival is announced by a local broadcast. Most values replace earlier ones only
 * when the response carries a non-empty or nonzero value, so a sparse response leaves prior
 * configuration in place. The preference keys and firstLaunchTime are the exception and are always
 * rewritten.
 */
package com.smart.video.downloader.pro.parser;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.smart.video.downloader.pro.DownloadApp;
import com.smart.video.downloader.pro.model.AdConfig;
import com.smart.video.downloader.pro.model.UrlInfo;
import com.smart.video.downloader.pro.utils.AppUtils;
import com.smart.video.downloader.pro.utils.NetworkUtils;
import com.smart.video.downloader.pro.utils.PrefUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance that holds no per-instance data, since every parsed result goes into
 * static fields.
 */
public class ConfigLoader {
    /**
     * Set only when a response carries an "app" object. It stays null until then, and a later
     * response without that object keeps the previous value.
     */
    public static UrlInfo appInfo;
    private static ConfigLoader instance;

    /**
     * Creates the instance lazily on the first call; later calls return the same object.
     */
    public static ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    private ConfigLoader() {
    }

    /**
     * Starts one asynchronous GET and returns at once. Results land in static state later, on the
     * callback, so callers cannot read updated values right after this returns. With no network
     * the method does nothing, and no retry is scheduled here.
     */
    public void fetchConfig() {
        // Takes the URL from the "config_url" preference, falling back to the built-in default.
        // The network check comes after this, so the preference is read even when offline.
        String configUrl = PrefUtils.getPrefs(DownloadApp.appContext).getString("config_url", "FpcGFzaHR0cHM6Ly9hLmFpcGFzZXIuY29tL2Nvbi!?9wZzI=");
        if (NetworkUtils.isNetworkUnavailable(DownloadApp.appContext)) {
            return;
        }
        // A "config_url" preference is used as it is; the built-in URL is kept encoded.
        OkGo.<String>get(com.smart.video.downloader.pro.utils.TextDecoder.decode(configUrl)).tag(this).execute((new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A null response ends the callback with nothing changed.
                if (response == null)
                    return;
                // The body goes through TextDecoder.decode before JSON parsing. An empty result
                // skips every step, so all earlier values stay in place.
                String responseBody = com.smart.video.downloader.pro.utils.TextDecoder.decode(response.body());
                if (!TextUtils.isEmpty(responseBody)) {
                    try {
                        // An unparsable body throws here, before any value is applied, so the
                        // catch below leaves all configuration as it was.
                        JSONObject json = new JSONObject(responseBody);
                        // Ad limits are applied before anything else; the keys below are written
                        // to preferences.
                        parseAdConfig(json);
                        // optString yields "" for a missing key, so unlike the AdConfig fields
                        // these preferences are overwritten with an empty string whenever the
                        // response omits them.
                        PrefUtils.put(DownloadApp.appContext, "a_id", json.optString("ADMOB_ID"));
                        PrefUtils.put(DownloadApp.appContext, "a_banner", json.optString("ADMOB_BANNER"));
                        PrefUtils.put(DownloadApp.appContext, "a_kai", json.optString("ADMOB_KAI"));
                        PrefUtils.put(DownloadApp.appContext, "a_cha", json.optString("ADMOB_CHA"));
                        PrefUtils.put(DownloadApp.appContext, "down_hos", json.optString(""));
                        PrefUtils.put(DownloadApp.appContext, "a_cha_eixt", json.optString("ADMOB_CHA_EXiT"));
                        PrefUtils.put(DownloadApp.appContext, "a_cha_tip", json.optString("ADMOB_CHA_TIP"));
                        PrefUtils.put(DownloadApp.appContext, "a_cha_videoplay", json.optString("ADMOB_CHA_VIDEOPLAY"));
                        // These three unit ids change only when the response gives a non-empty
                        // value; otherwise the current AdConfig value stays.
                        if (!TextUtils.isEmpty(json.optString("ME_ADMOB_CHA_LOGO"))) {
                            AdConfig.logoAdUnitId = json.optString("ME_ADMOB_CHA_LOGO");
                        }
                        if (!TextUtils.isEmpty(json.optString("ME_ADMOB_CHA_FILEMANAGER_BACK"))) {
                            AdConfig.fileManagerBackAdUnitId = json.optString("ME_ADMOB_CHA_FILEMANAGER_BACK");
                        }
                        if (!TextUtils.isEmpty(json.optString("ME_ADMOB_NATIVE_PARSEACTIVITY"))) {
                            AdConfig.parseNativeAdUnitId = json.optString("ME_ADMOB_NATIVE_PARSEACTIVITY");
                        }
                        // optInt gives 0 for a missing key, and only positive values are taken, so
                        // a 0 or negative "ratespace" keeps the old value.
                        int rateSpace = json.optInt("ratespace");
                        if (rateSpace > 0) {
                            AdConfig.rateSpace = rateSpace;
                        }
                        String demoVideo = json.optString("demo_url");
                        if (!TextUtils.isEmpty(demoVideo)) {
                            AdConfig.demoVideoUrl = demoVideo;
                        }

                        String parseKey = json.optString("ke");
                        if (!TextUtils.isEmpty(parseKey)) {
                            AdConfig.parseKey = parseKey;
                        }

                        String parseServerUrl = json.optString("dhos");
                        if (!TextUtils.isEmpty(parseServerUrl)) {
                            AdConfig.parseServerUrl = parseServerUrl;
                        }
                        // firstLaunchTime is always reset. It takes "FFS" only when "CVERSION"
                        // equals this build's version code: CVERSION 12 on a build with code 12
                        // and FFS 3600 gives 3600, while CVERSION 11 gives 0. A missing CVERSION
                        // reads as 0 and matches only a version code of 0.
                        int codeVersion = json.optInt("CVERSION");
                        int versionCode = AppUtils.getVersionCode(DownloadApp.appContext);
                        if (versionCode == codeVersion) {
                            AdConfig.firstLaunchTime = json.optLong("FFS");
                        } else {
                            AdConfig.firstLaunchTime = 0L;
                        }
                        // The lists are filled before the app info, so receivers of the broadcast
                        // sent by parseAppInfo already see the new lists.
                        parseUrlLists(json);
                        parseAppInfo(json);
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                }
            }

            // A failed request changes nothing, and the previous configuration and preferences
            // stay in use.
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        }));
    }

    /**
     * Handles four arrays the same way. Each array must be present and non-empty to replace its
     * ConfigHelper list, which is then cleared and refilled in array order. A missing or empty
     * array keeps the old list, so a response cannot empty a list through this method.
     */
    private void parseUrlLists(JSONObject responseBody) {
        JSONArray nativeLoadUrls = responseBody.optJSONArray("nativeLoadUrls");
        if (nativeLoadUrls != null && nativeLoadUrls.length() > 0) {
            com.smart.video.downloader.pro.utils.ConfigHelper.nativeLoadUrls.clear();
            for (int i = 0; i < nativeLoadUrls.length(); i++) {
                try {
                    // An element that is not an object throws and is skipped on its own. An object
                    // without "url" adds an empty string.
                    JSONObject item = nativeLoadUrls.getJSONObject(i);
                    String url = item.optString("url");
                    com.smart.video.downloader.pro.utils.ConfigHelper.nativeLoadUrls.add(url);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        }
        JSONArray notSupportUrls = responseBody.optJSONArray("notSupportUrls");
        if (notSupportUrls != null && notSupportUrls.length() > 0) {
            com.smart.video.downloader.pro.utils.ConfigHelper.notSupportUrls.clear();
            for (int i = 0; i < notSupportUrls.length(); i++) {
                try {
                    JSONObject item = notSupportUrls.getJSONObject(i);
                    String url = item.optString("url");
                    com.smart.video.downloader.pro.utils.ConfigHelper.notSupportUrls.add(url);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        }
        JSONArray notJianceUrls = responseBody.optJSONArray("notJianceUrls");
        if (notJianceUrls != null && notJianceUrls.length() > 0) {
            com.smart.video.downloader.pro.utils.ConfigHelper.notJianceUrls.clear();
            for (int i = 0; i < notJianceUrls.length(); i++) {
                try {
                    JSONObject item = notJianceUrls.getJSONObject(i);
                    String url = item.optString("url");
                    com.smart.video.downloader.pro.utils.ConfigHelper.notJianceUrls.add(url);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        }

        JSONArray onlyShowFirst = responseBody.optJSONArray("onlyShowFirst");
        if (onlyShowFirst != null && onlyShowFirst.length() > 0) {
            com.smart.video.downloader.pro.utils.ConfigHelper.onlyShowFirst.clear();
            for (int i = 0; i < onlyShowFirst.length(); i++) {
                try {
                    JSONObject item = onlyShowFirst.getJSONObject(i);
                    String url = item.optString("url");
                    com.smart.video.downloader.pro.utils.ConfigHelper.onlyShowFirst.add(url);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * Each key overwrites its AdConfig field only when it reads as a nonzero int. Absent, null or
     * non-numeric values read as 0 and keep the old value. Unlike ratespace, negative values are
     * accepted. Any Throwable is swallowed with no log.
     */
    private void parseAdConfig(JSONObject responseBody) {
        try {
            if (responseBody.optInt("AD_DAY_ALLOW_CLICK_COUNT") != 0) {
                AdConfig.adClickLimit = responseBody.optInt("AD_DAY_ALLOW_CLICK_COUNT");
            }
            if (responseBody.optInt("AD_CHA_DAYMAX_APPEXIT") != 0) {
                AdConfig.appExitDayMax = responseBody.optInt("AD_CHA_DAYMAX_APPEXIT");
            }
            if (responseBody.optInt("AD_CHA_SPACE_APPEXIT") != 0) {
                AdConfig.appExitSpace = responseBody.optInt("AD_CHA_SPACE_APPEXIT");
            }
            if (responseBody.optInt("AD_CHA_STARTCOUNT_APPEXIT") != 0) {
                AdConfig.appExitStartCount = responseBody.optInt("AD_CHA_STARTCOUNT_APPEXIT");
            }
            if (responseBody.optInt("AD_CHA_DAYMAX_LOGO") != 0) {
                AdConfig.logoDayMax = responseBody.optInt("AD_CHA_DAYMAX_LOGO");
            }
            if (responseBody.optInt("AD_CHA_SPACE_LOGO") != 0) {
                AdConfig.logoSpace = responseBody.optInt("AD_CHA_SPACE_LOGO");
            }
            if (responseBody.optInt("AD_CHA_STARTCOUNT_LOGO") != 0) {
                AdConfig.logoStartCount = responseBody.optInt("AD_CHA_STARTCOUNT_LOGO");
            }
            if (responseBody.optInt("AD_CHA_DAYMAX_DOWNCLICK") != 0) {
                AdConfig.downClickDayMax = responseBody.optInt("AD_CHA_DAYMAX_DOWNCLICK");
            }
            if (responseBody.optInt("AD_CHA_SPACE_DOWNCLICK") != 0) {
                AdConfig.downClickSpace = responseBody.optInt("AD_CHA_SPACE_DOWNCLICK");
            }
            if (responseBody.optInt("AD_CHA_STARTCOUNT_DOWNCLICK") != 0) {
                AdConfig.downClickStartCount = responseBody.optInt("AD_CHA_STARTCOUNT_DOWNCLICK");
            }
            if (responseBody.optInt("AD_CHA_DAYMAX_ADDTASK") != 0) {
                AdConfig.addTaskDayMax = responseBody.optInt("AD_CHA_DAYMAX_ADDTASK");
            }
            if (responseBody.optInt("AD_CHA_SPACE_ADDTASK") != 0) {
                AdConfig.addTaskSpace = responseBody.optInt("AD_CHA_SPACE_ADDTASK");
            }
            if (responseBody.optInt("AD_CHA_STARTCOUNT_ADDTASK") != 0) {
                AdConfig.addTaskStartCount = responseBody.optInt("AD_CHA_STARTCOUNT_ADDTASK");
            }
            if (responseBody.optInt("AD_CHA_DAYMAX_VIDEOPLAYER") != 0) {
                AdConfig.videoPlayDayMax = responseBody.optInt("AD_CHA_DAYMAX_VIDEOPLAYER");
            }
            if (responseBody.optInt("AD_CHA_SPACE_VIDEOPLAYER") != 0) {
                AdConfig.videoPlaySpace = responseBody.optInt("AD_CHA_SPACE_VIDEOPLAYER");
            }
            if (responseBody.optInt("AD_CHA_STARTCOUNT_VIDEOPLAYER") != 0) {
                AdConfig.videoPlayStartCount = responseBody.optInt("AD_CHA_STARTCOUNT_VIDEOPLAYER");
            }
            if (responseBody.optInt("AD_CHA_DAYMAX_FILEMANAGER_BACK") != 0) {
                AdConfig.fileManagerBackDayMax = responseBody.optInt("AD_CHA_DAYMAX_FILEMANAGER_BACK");
            }
            if (responseBody.optInt("AD_CHA_SPACE_FILEMANAGER_BACK") != 0) {
                AdConfig.fileManagerBackSpace = responseBody.optInt("AD_CHA_SPACE_FILEMANAGER_BACK");
            }
            if (responseBody.optInt("AD_CHA_STARTCOUNT_FILEMANAGER_BACK") != 0) {
                AdConfig.fileManagerBackStartCount = responseBody.optInt("AD_CHA_STARTCOUNT_FILEMANAGER_BACK");
            }

            if (responseBody.optInt("NO_VIDEO_SHOW_DIALOG") != 0) {
                AdConfig.noVideoShowDialog = responseBody.optInt("NO_VIDEO_SHOW_DIALOG");
            }

            if (responseBody.optInt("NO_VIDEO_SHOW_AD") != 0) {
                AdConfig.noVideoShowAd = responseBody.optInt("NO_VIDEO_SHOW_AD");
            }

            if (responseBody.optInt("AD_DAY_ALLOW_CLICK_COUNT") != 0) {
                AdConfig.adClickLimit = responseBody.optInt("AD_DAY_ALLOW_CLICK_COUNT");
            }

            if (responseBody.optInt("RATE_DAY_TIME_COUNT") != 0) {
                AdConfig.rateDayTimeCount = responseBody.optInt("RATE_DAY_TIME_COUNT");
            }
            if (responseBody.optInt("PRN_TYPE") != 0) {
                AdConfig.prnType = responseBody.optInt("PRN_TYPE");
            }
            if (responseBody.optInt("NX_TYPE") != 0) {
                AdConfig.nxType = responseBody.optInt("NX_TYPE");
            }
            if (responseBody.optInt("NY_TYPE") != 0) {
                AdConfig.nyType = responseBody.optInt("NY_TYPE");
            }
            if (responseBody.optInt("INS_TYPE") != 0) {
                AdConfig.insType = responseBody.optInt("INS_TYPE");
            }
            if (responseBody.optInt("FB_TYPE") != 0) {
                AdConfig.fbType = responseBody.optInt("FB_TYPE");
            }
            if (responseBody.optInt("DA_TYPE") != 0) {
                AdConfig.daType = responseBody.optInt("DA_TYPE");
            }
            if (responseBody.optInt("VIMEO_TYPE") != 0) {
                AdConfig.vimeoType = responseBody.optInt("VIMEO_TYPE");
            }
        } catch (Throwable throwable) {
        }

    }

    /**
     * The broadcast goes out only when a new "app" object was read, and only after appInfo is
     * fully filled, so receivers of "com.loadconfig" can read the static field directly. Missing
     * fields become empty strings through optString.
     */
    private void parseAppInfo(JSONObject responseBody) {
        try {
            JSONObject data = responseBody.optJSONObject("app");
            if (data != null) {
                // A fresh object replaces the old one instead of being modified in place, so a
                // reader holding the previous reference never sees a half-updated mix.
                appInfo = new UrlInfo();
                appInfo.title = data.optString("title");
                appInfo.url = data.optString("url");
                appInfo.iconUrl = data.optString("image");
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(DownloadApp.appContext);
                Intent intent = new Intent();
                intent.setAction("com.loadconfig");
                manager.sendBroadcast(intent);
            }
        } catch (Throwable throwable) {
        }

    }
}
