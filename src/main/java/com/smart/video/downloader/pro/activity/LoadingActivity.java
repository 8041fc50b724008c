/*
 * Splash screen that either goes straight to MainActivity or tries to show an interstitial ad
 * while a progress bar fills. When ads are allowed, the ad load and the progress thread run side
 * by side, and the first to finish decides: a loaded ad is shown and MainActivity opens when it
 * closes, a failed load opens it at once, and a full bar sends a timeout that opens it. The
 * waitingForAd flag is shared by the worker thread, the main-thread handler and the ad callbacks,
 * and decides which of them may still act.
 */
package com.smart.video.downloader.pro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.smart.video.downloader.pro.R;
import com.smart.video.downloader.pro.model.AdConfig;
import com.smart.video.downloader.pro.ui.NumberProgressBar;
import com.umeng.analytics.MobclickAgent;

public class LoadingActivity extends AppCompatActivity {

    private InterstitialAd interstitialAd;

    private NumberProgressBar progressBar;

    /**
     * Holds ticks * 4 and is written only by the progress thread.
     */
    private int progress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

        // When canShowAd is false, both the ad load and the progress thread are skipped.
        if (!AdConfig.canShowAd()) {
            goToMain();
        } else {
            loadInterstitial();
            startProgressThread();
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_loading_layout);
        progressBar = findViewById(R.id.progressbar);
        // A max of 700 at 4 units per 40 ms tick fills the bar after 175 ticks, about 7 seconds.
        progressBar.setMax(700);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Ends the progress thread and blocks the ad callbacks, so a splash the user left opens
        // nothing.
        waitingForAd = false;
        super.onDestroy();
    }

    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The timeout is dropped when an ad was shown or the screen left after it was queued.
            if (msg.what == 2 && waitingForAd) {
                goToMain();
            } else if (msg.what == 1) {
                progressBar.setProgress(msg.arg1);
            }
        }
    };

    /**
     * Cleared by goToMain, onDestroy and a shown ad; checked by the progress loop, the timeout
     * handler, onAdLoaded and onAdFailedToLoad.
     */
    boolean waitingForAd = true;
    private int ticks = 0;

    private void startProgressThread() {
        Thread progressThread = new Thread() {

            @Override
            public void run() {
                super.run();
                while (waitingForAd) {
                    try {
                        ticks++;
                        Thread.sleep(40);
                        // Example: tick 175 gives 700, which is still sent as progress; tick 176
                        // gives 704, which exceeds the max and takes the timeout branch.
                        progress = ticks * 4;
                        if (progress <= progressBar.getMax()) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg1 = progress;
                            progressHandler.sendMessage(msg);
                        } else {
                            // Checked again because the flag may have been cleared during the
                            // sleep, so no timeout is queued after that.
                            if (waitingForAd) {
                                progressHandler.sendEmptyMessage(2);
                                break;
                            }
                        }
                    } catch (InterruptedException e) {
                        // After an interrupt, the loop keeps running for as long as the flag stays
                        // set.
                        e.printStackTrace();
                    }
                }
            }
        };

        progressThread.start();
    }

    private void loadInterstitial() {
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(AdConfig.getAdOpenId());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // A failed load opens MainActivity unless the splash has already moved on.
                    if (waitingForAd) goToMain();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // An ad that arrives after the timeout, or after the screen was left, is not
                    // shown.
                    if (!waitingForAd) return;
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        // Clearing the flag stops the progress thread and makes a queued timeout
                        // do nothing, so after this MainActivity opens only from onAdClosed.
                        waitingForAd = false;
                    }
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

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Once an ad has been shown, closing it is the only path to MainActivity.
                    goToMain();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
        } catch (Throwable e) {

        } finally {
            // requestAd runs from finally, so the load is requested even when setting up the
            // listener threw.
            requestAd();
        }
    }

    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("").build();
        interstitialAd.loadAd(adRequest);
    }

    private void goToMain() {
        // Cleared before MainActivity starts, so the thread, a pending timeout and late ad
        // callbacks stop acting; finish then removes the splash from the back stack.
        waitingForAd = false;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
