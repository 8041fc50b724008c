package com.smart.video.downloader.pro.base;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

/**
 * Binds the subclass's ButterKnife fields as soon as its layout is set.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    /** With back, the navigation icon closes the screen as the back key does. */
    protected void initToolbar(Toolbar toolbar, boolean back, String title) {
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        if (back) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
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
}
