/*
 * Shows the help layout under a toolbar titled with the help string, whose navigation icon acts as
 * the back key through BaseActivity.initToolbar.
 */
package com.smart.video.downloader.pro.activity;

import android.os.Bundle;

import com.smart.video.downloader.pro.R;
import com.smart.video.downloader.pro.base.BaseActivity;

/**
 * The help screen.
 */
public class TipsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        initToolbar(findViewById(R.id.toolbar), true, getString(R.string.help));
    }
}
