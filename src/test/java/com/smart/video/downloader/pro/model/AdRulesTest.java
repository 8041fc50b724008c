/*
 * Checks AdConfig's ad rules against counters it keeps in preferences under today's date. These
 * are a daily click limit that blocks placements, and per-placement counts with a first call, an
 * interval and a daily maximum.
 */
package com.smart.video.downloader.pro.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.smart.video.downloader.pro.DownloadApp;
import com.smart.video.downloader.pro.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** The daily click limit and the placement counters. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    @Test
    public void clicksOfTheDayEndTheAds() {
        for (int i = 0; i < AdConfig.adClickLimit; i++) {
            assertTrue(AdConfig.canShowAd());
            AdConfig.incrementAdClickCount();
        }
        assertFalse(AdConfig.canShowAd());
        assertEquals(AdConfig.adClickLimit, PrefUtils.getInt(DownloadApp.appContext, AdConfig.getTodayDate() + "ad_click_count", 0));
        // Once the click limit is reached the logo placement is refused, and its cha_logo counter
        // stays at 0, so a refused call is not counted.
        assertFalse(AdConfig.shouldShowAd(AdConfig.logoKeyIndex));
        assertEquals(0, PrefUtils.getInt(DownloadApp.appContext, AdConfig.getTodayDate() + "cha_logo", 0));
    }

    @Test
    public void placementsShowFromTheirMinimumEveryIntervalUpToTheirMaximum() {
        // the logo placement: first at call 2 (logoMin), then every 3rd (logoInterval), up to 20
        List<Boolean> shown = new ArrayList<>();
        for (int i = 1; i <= 22; i++) {
            shown.add(AdConfig.shouldShowAd(AdConfig.logoKeyIndex));
        }
        List<Integer> calls = new ArrayList<>();
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i)) {
                calls.add(i + 1);
            }
        }
        assertEquals(Arrays.asList(2, 5, 8, 11, 14, 17, 20), calls);
        // All 22 calls are counted, including those not shown and the two after the maximum of 20.
        assertEquals(22, PrefUtils.getInt(DownloadApp.appContext, AdConfig.getTodayDate() + "cha_logo", 0));

        // the exit placement: from the first call, every time, up to 20
        assertTrue(AdConfig.shouldShowAd(AdConfig.appExitKeyIndex));
        assertTrue(AdConfig.shouldShowAd(AdConfig.appExitKeyIndex));
        assertEquals(2, PrefUtils.getInt(DownloadApp.appContext, AdConfig.getTodayDate() + "cha_appexit", 0));
        // Index 99, which is not a known placement, is expected to be shown.
        assertTrue(AdConfig.shouldShowAd(99));
    }

    @Test
    public void aPlacementUsedUpTodayShowsAgainTheNextDay() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // the same moment is a day later 26 hours east
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
            for (int i = 1; i <= 21; i++) {
                AdConfig.shouldShowAd(AdConfig.logoKeyIndex);
            }
            // 21 calls at GMT-12 have already passed the last shown call, 20, so the 22nd is
            // refused.
            assertFalse(AdConfig.shouldShowAd(AdConfig.logoKeyIndex));
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            // At GMT+14 the date key changes and the day's counter starts over: its call 1 is
            // refused, while call 2, the logo minimum, is shown.
            assertFalse(AdConfig.shouldShowAd(AdConfig.logoKeyIndex));
            assertTrue(AdConfig.shouldShowAd(AdConfig.logoKeyIndex));
        } finally {
            // The default zone is restored so that getTodayDate in later tests is not shifted.
            TimeZone.setDefault(zone);
        }
    }
}
