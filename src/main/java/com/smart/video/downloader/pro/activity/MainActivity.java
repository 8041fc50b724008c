/*
 * Builds the browser screen: it adds an AgentWebFragment to the container, wires four drawer
 * entries through one click handler, and, when AdConfig allows ads, starts loading native ads and
 * an exit interstitial. A shared-text intent seeds the fragment's start URL before the fragment is
 * committed. Back presses step from the drawer to the web page and then to the exit ad. exit()
 * runs either directly or when that ad is closed, opening ExitActivity and finishing this one.
 */
package com.smart.video.downloader.pro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.smart.video.downloader.pro.DownloadApp;
import com.smart.video.downloader.pro.Fragment.AgentWebFragment;
import com.smart.video.downloader.pro.R;
import com.smart.video.downloader.pro.base.BaseActivity;
import com.smart.video.downloader.pro.down.DownloadAllActivity;
import com.smart.video.downloader.pro.down.DownloadFinishActivity;
import com.smart.video.downloader.pro.model.AdConfig;

/**
 * The browser screen: AgentWebFragment, with a drawer for the download screens.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    public DrawerLayout drawerLayout;
    private AgentWebFragment fragment;
    private InterstitialAd exitAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        // All four entries share this activity as listener, and onClick tells them apart by view
        // id.
        for (int id : new int[]{R.id.menu_downloading, R.id.menu_finished, R.id.menu_add, R.id.menu_forward}) {
            findViewById(id).setOnClickListener(this);
        }

        fragment = AgentWebFragment.newInstance(null);
        // Text shared to the app opens the address it holds.
        Intent intent = getIntent();
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            // Set before the transaction below commits the fragment, so the value is already there
            // when it is added; getStringExtra gives null when the shared intent has no text.
            fragment.startUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
        }
        getSupportFragmentManager().beginTransaction().add(R.id.container_framelayout, fragment).commit();

        // When ads are off, exitAd stays null, and onBackPressed checks for that before using it.
        if (AdConfig.canShowAd()) {
            DownloadApp.loadNativeAds();
            loadExitAd();
        }
    }

    @Override
    public void onClick(View view) {
        // The drawer closes before any action runs, including the forward case.
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (view.getId()) {
            case R.id.menu_downloading:
                startActivity(new Intent(this, DownloadAllActivity.class));
                break;
            case R.id.menu_finished:
                startActivity(new Intent(this, DownloadFinishActivity.class));
                break;
            case R.id.menu_add:
                startActivity(new Intent(this, DownAddActivity.class));
                break;
            // Of the registered ids, only menu_forward reaches here, and it moves the page
            // forward.
            default:
                fragment.goForward();
        }
    }

    /** Drawer first, then the page, then the home screen leaves the app. */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (fragment.homeLayout != null && fragment.homeLayout.getVisibility() != View.VISIBLE) {
            fragment.goBack();
        } else if (exitAd != null && exitAd.isLoaded() && AdConfig.shouldShowAd(AdConfig.appExitKeyIndex)) {
            exitAd.show();
        } else {
            exit();
        }
    }

    /**
     * Reached from onBackPressed or from the exit ad's close callback.
     */
    private void exit() {
        startActivity(new Intent(this, ExitActivity.class));
        finish();
    }

    private void loadExitAd() {
        exitAd = new InterstitialAd(this);
        exitAd.setAdUnitId(AdConfig.getAdChaExitId());
        exitAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the exit ad completes the exit that the back press started.
                exit();
            }

            @Override
            public void onAdClicked() {
                AdConfig.incrementAdClickCount();
            }
        });
        exitAd.loadAd(new AdRequest.Builder().addTestDevice("").build());
    }
}
