/*
 * Checks how ConfigLoader copies a JSON config, fetched from a local ConfigServer whose URL is
 * stored as config_url, into AdConfig's static fields, ConfigHelper's URL lists and
 * ConfigLoader.appInfo, and which values it leaves alone. All of these are static and outlive a
 * test, so start() saves every public static field of AdConfig, and restore() puts them back and
 * clears the lists. fetch() marks completion with PRN_TYPE -2 and waits for it, or sleeps when a
 * config cannot carry it. A local receiver counts com.loadconfig broadcasts.
 */
package com.smart.video.downloader.pro.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import com.smart.video.downloader.pro.DownloadApp;
import com.smart.video.downloader.pro.LocalServer;
import com.smart.video.downloader.pro.model.AdConfig;
import com.smart.video.downloader.pro.utils.ConfigHelper;
import com.smart.video.downloader.pro.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.ConfigServer;

/** The remote config, fetched from the config stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {
    private final Map<Field, Object> saved = new HashMap<>();
    private ConfigServer server;
    private int broadcasts;

    @Before
    public void start() throws Exception {
        for (Field field : AdConfig.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                saved.put(field, field.get(null));
            }
        }
        server = new ConfigServer("{}", 0);
        PrefUtils.put(DownloadApp.appContext, "config_url", server.url());
        // Registered on the shared LocalBroadcastManager, the receiver counts every com.loadconfig
        // intent sent during the test.
        LocalBroadcastManager.getInstance(DownloadApp.appContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts++;
            }
        }, new IntentFilter("com.loadconfig"));
    }

    @After
    public void restore() throws Exception {
        server.stop();
        for (Map.Entry<Field, Object> entry : saved.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
        // Cleared here, since the loop above only reassigns AdConfig fields.
        ConfigHelper.nativeLoadUrls.clear();
        ConfigHelper.notSupportUrls.clear();
        ConfigLoader.appInfo = null;
    }

    /** Fetches the config; a JSON one carries PRN_TYPE -2, which tells when it has been applied. */
    private void fetch(String config) throws Exception {
        // Reset first, so the wait below cannot be met by a -2 left from an earlier fetch.
        AdConfig.prnType = -1;
        server.setConfig(config);
        // A config with an app entry goes through DownloadApp.onCreate, the start path; any other
        // config goes through fetchConfig directly.
        if (config.contains("\"app\"")) {
            // as the app starts
            ((DownloadApp) RuntimeEnvironment.getApplication()).onCreate();
        } else {
            ConfigLoader.getInstance().fetchConfig();
        }
        if (config.contains("PRN_TYPE")) {
            LocalServer.waitFor(() -> AdConfig.prnType == -2);
        } else {
            // Without PRN_TYPE nothing signals completion, so the test sleeps and then runs what
            // the fetch posted to the main looper.
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void configFetchedAtStartIsSpreadOverSettingsAndLists() throws Exception {
        // Added before the fetch, to show that an empty notSupportUrls array in the config leaves
        // this entry in place.
        ConfigHelper.notSupportUrls.add("keep.example");
        fetch("{\"PRN_TYPE\":-2,\"AD_DAY_ALLOW_CLICK_COUNT\":7,\"AD_CHA_DAYMAX_LOGO\":30,\"NO_VIDEO_SHOW_DIALOG\":2,\"FB_TYPE\":2,"
                + "\"DA_TYPE\":3,\"AD_CHA_SPACE_FILEMANAGER_BACK\":4,\"ADMOB_ID\":\"app-id\",\"ADMOB_KAI\":\"kai-id\","
                + "\"ME_ADMOB_CHA_LOGO\":\"logo-id\",\"ratespace\":9,\"demo_url\":\"https://demo.example/v\",\"ke\":\"key2\","
                + "\"dhos\":\"http://127.0.0.1:1/parse\",\"CVERSION\":1,\"FFS\":123,"
                + "\"nativeLoadUrls\":[{\"url\":\"a.example\"},\"bad\",{\"url\":\"b.example\"}],\"notSupportUrls\":[],"
                + "\"app\":{\"image\":\"https://i.example/i.png\",\"title\":\"Partner\",\"url\":\"https://partner.example\"}}");
        assertEquals(7, AdConfig.adClickLimit);
        assertEquals(30, AdConfig.logoDayMax);
        assertEquals(2, AdConfig.noVideoShowDialog);
        assertEquals(2, AdConfig.fbType);
        assertEquals(3, AdConfig.daType);
        assertEquals(4, AdConfig.fileManagerBackSpace);
        assertEquals("app-id", AdConfig.getAdAppId());
        assertEquals("kai-id", AdConfig.getAdOpenId());
        // ME_ADMOB_CHA_LOGO goes to logoAdUnitId, and getAdChaId is expected to keep its own
        // value.
        assertEquals("ca-app-pub-0000000000000000/0000000002", AdConfig.getAdChaId());
        assertEquals("logo-id", AdConfig.logoAdUnitId);
        assertEquals(9, AdConfig.rateSpace);
        assertEquals("https://demo.example/v", AdConfig.demoVideoUrl);
        assertEquals("key2", AdConfig.parseKey);
        assertEquals("http://127.0.0.1:1/parse", AdConfig.parseServerUrl);
        // FFS 123 is taken as firstLaunchTime when sent with CVERSION 1; the next test expects FFS
        // 9 sent with CVERSION 5 to be ignored.
        assertEquals(123L, AdConfig.firstLaunchTime);
        // The bare string bad is skipped, and only the url values of the object entries are kept,
        // in order.
        assertEquals(Arrays.asList("a.example", "b.example"), ConfigHelper.nativeLoadUrls);
        assertEquals(Arrays.asList("keep.example"), ConfigHelper.notSupportUrls);
        assertEquals("Partner", ConfigLoader.appInfo.title);
        // The start path sends exactly one com.loadconfig broadcast.
        assertEquals(1, broadcasts);
    }

    @Test
    public void missingZeroAndBadValuesKeepWhatWasThere() throws Exception {
        fetch("{\"PRN_TYPE\":-2,\"AD_DAY_ALLOW_CLICK_COUNT\":7,\"demo_url\":\"https://demo.example/v\"}");
        // A click count of 0 is expected not to replace 7, and a demo_url missing from this config
        // keeps the earlier value.
        fetch("{\"PRN_TYPE\":-2,\"AD_DAY_ALLOW_CLICK_COUNT\":0,\"CVERSION\":5,\"FFS\":9}");
        assertEquals(7, AdConfig.adClickLimit);
        assertEquals("https://demo.example/v", AdConfig.demoVideoUrl);
        assertEquals(0L, AdConfig.firstLaunchTime);
        // Neither config has an app entry, so appInfo stays null and no broadcast is sent.
        assertNull(ConfigLoader.appInfo);
        assertEquals(0, broadcasts);

        // Text that is not JSON, or no text at all, leaves adClickLimit at 7.
        fetch("not json");
        fetch("");
        assertEquals(7, AdConfig.adClickLimit);

        // With the server stopped the request itself fails, and the limit must still be 7.
        server.stop();
        ConfigLoader.getInstance().fetchConfig();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(7, AdConfig.adClickLimit);
    }

    @Test
    public void nothingIsAskedWithoutNetwork() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) DownloadApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, fetchConfig is expected to send nothing, so the 7 that the
        // server would give is never applied.
        shadowOf(manager).setActiveNetworkInfo(null);
        server.setConfig("{\"AD_DAY_ALLOW_CLICK_COUNT\":7}");
        ConfigLoader.getInstance().fetchConfig();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(AdConfig.adClickLimit != 7);
    }
}
