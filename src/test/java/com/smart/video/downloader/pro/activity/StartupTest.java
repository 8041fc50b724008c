/*
 * Checks start-up under Robolectric: the global setup done by DownloadApp, and the splash screen
 * handing off to MainActivity exactly once when no ad arrives or the day's clicks are used up. It
 * also checks that the splash does nothing once left early, that the exit screen queues its ending
 * message, and that screens lay out without ads. Tests share no fields. Timing relies on real
 * Thread.sleep calls followed by idling the main looper, because some messages only arrive after
 * real time passes.
 */
package com.smart.video.downloader.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.lzy.okserver.OkDownload;
import com.smart.video.downloader.pro.DownloadApp;
import com.smart.video.downloader.pro.R;
import com.smart.video.downloader.pro.down.DownloadAllActivity;
import com.smart.video.downloader.pro.down.ParseUrlActivity;
import com.smart.video.downloader.pro.model.AdConfig;
import com.smart.video.downloader.pro.utils.CrashHandler;
import com.smart.video.downloader.pro.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** DownloadApp, the splash and the exit screen as the manifest starts them; ads never fill. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void applicationSetsUpCrashHandlerAndDownloader() {
        // Robolectric creates the application before each test, so DownloadApp's setup has already
        // run here.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // The download folder is "0Down" under external storage; it must exist, and OkDownload
        // must have a core pool of 5 threads.
        File folder = new File(Environment.getExternalStorageDirectory(), "0Down");
        assertEquals(folder.getAbsolutePath(), OkDownload.getInstance().getFolder());
        assertTrue(folder.isDirectory());
        assertEquals(5, OkDownload.getInstance().getThreadPool().getCorePoolSize());
    }

    @Test
    public void splashOpensMainOnceWhenTheAdFails() throws Exception {
        // setup() runs create through resume; idling then delivers the failed ad result, which
        // starts MainActivity.
        Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The first start was already consumed, so after 300 ms any second start would show up
        // here as non-null.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashLeftBeforeItEndsOpensNothing() throws Exception {
        // not yet drawn: the ad's answer is still on its way when the user presses back
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).create().start().resume();
        LoadingActivity splash = controller.get();
        // Back is pressed before the ad answers; the activity is then destroyed before any idle
        // runs.
        splash.onBackPressed();
        controller.pause().stop().destroy();
        // a tick already asleep at destroy may still report once; none comes after it
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        Thread.sleep(200);
        // Neither a pending message with what 1 nor a started activity may remain after the late
        // tick.
        assertFalse(splash.progressHandler.hasMessages(1));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashSkipsTheAdWhenTodaysClicksAreUsedUp() {
        // The key is today's date followed by "ad_click_count"; at the limit, setup() alone
        // already starts MainActivity without any idle.
        PrefUtils.putInt(DownloadApp.appContext, AdConfig.getTodayDate() + "ad_click_count", AdConfig.adClickLimit);
        Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitScreenQueuesTheEndOfTheProcess() throws Exception {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        // Gathers every text shown in the view tree so the exiting message can be found wherever
        // it sits.
        com.smart.video.downloader.pro.AppStartTest.collectTexts(exit.getWindow().getDecorView(), texts);
        assertTrue(texts.contains(exit.getString(R.string.exiting)));
        // The message with what 0 is not queued at once; the loop polls for up to 3 s of real time
        // until it appears.
        assertTrue(!exit.exitHandler.hasMessages(0));
        long end = System.currentTimeMillis() + 3000;
        while (!exit.exitHandler.hasMessages(0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // the message would end the process: it is taken back before the looper runs it
        assertTrue(exit.exitHandler.hasMessages(0));
        exit.exitHandler.removeMessages(0);
    }

    @Test
    public void screensGoOnWithoutAds() {
        // Ad loading must leave the list empty rather than stall.
        DownloadApp.loadNativeAds();
        ShadowLooper.idleMainLooper();
        assertTrue(DownloadApp.nativeAds.isEmpty());

        // An empty website extra still opens the screen; with no ads, the native ad container is
        // hidden.
        Intent parse = new Intent(DownloadApp.appContext, ParseUrlActivity.class).putExtra("website", "");
        Activity parseScreen = Robolectric.buildActivity(ParseUrlActivity.class, parse).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, parseScreen.findViewById(R.id.container_admob_native).getVisibility());

        Activity downloads = Robolectric.buildActivity(DownloadAllActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Back finishes the downloads screen.
        downloads.onBackPressed();
        assertTrue(downloads.isFinishing());
    }
}
