/*
 * Sets up process-wide state when the app starts: a default uncaught-exception handler, a shared
 * application context, the ad, analytics and remote-config SDKs, and the OkGo/OkDownload download
 * engine with its saved tasks. onCreate runs the SDK setup before the downloader setup.
 * loadNativeAds is a static helper that reads the stored context, so it can only work once
 * onCreate has set appContext. Native ads it loads collect in the shared static list for other
 * screens to use.
 */
package com.smart.video.downloader.pro;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okserver.OkDownload;
import com.smart.video.downloader.pro.model.AdConfig;
import com.smart.video.downloader.pro.parser.ConfigLoader;
import com.smart.video.downloader.pro.utils.CrashHandler;
import com.smart.video.downloader.pro.utils.DownloadConfig;
import com.smart.video.downloader.pro.utils.Logger;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

public class DownloadApp extends Application {
    /**
     * Set in onCreate and null until then, so static helpers such as loadNativeAds depend on
     * onCreate having run.
     */
    public static Context appContext;
    public static String defaultLabel = "";
    /**
     * Filled by the ad loader callback below; nothing here removes entries, so the list grows with
     * each loaded ad.
     */
    public static List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed first so that a crash in any of the SDK setup that follows reaches the crash
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
        appContext = getApplicationContext();

        initSdks();
        initDownloader();
    }

    private void initSdks() {
        // One try covers all four calls, so a throw in an earlier call skips the later ones, yet
        // initDownloader still runs afterwards.
        try {
            MobileAds.initialize(this, AdConfig.getAdAppId());
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
            ConfigLoader.getInstance().fetchConfig();
            DownloadConfig.init();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initDownloader() {
        OkGo.getInstance().init(this);
        OkDownload okDownload = OkDownload.getInstance();
        // Downloads are saved to a "0Down" folder at the root of external storage.
        okDownload.setFolder(Environment.getExternalStorageDirectory().getAbsolutePath() + "/0Down");
        // Sets the core size of OkDownload's thread pool to five.
        okDownload.getThreadPool().setCorePoolSize(5);
        // resume tasks saved in the download database
        OkDownload.restore(DownloadManager.getInstance().getAll());
    }

    public static void loadNativeAds() {
        AdLoader.Builder builder = new AdLoader.Builder(appContext, "YOUR_NATIVE_AD_UNIT_ID");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                nativeAds.add(nativeAd);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);
        // Failures are only logged and clicks raise the shared click count; the chained build then
        // asks for up to four ads in one loadAds call, and each ad reaches the loaded callback
        // separately.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.log("admob", "Failed to load native ad: " + errorCode);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                AdConfig.incrementAdClickCount();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        }).build().loadAds(new AdRequest.Builder().addTestDevice("").build(), 4);
    }
}
