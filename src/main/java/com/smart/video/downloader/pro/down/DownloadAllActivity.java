/*
 * Shows every download tracked by the OkDownload singleton in a list, offers remove, pause and
 * start for all tasks at once, and plays a file full screen when its row is tapped. A tap either
 * plays at once or first shows an interstitial ad, whose close callback then plays the remembered
 * position and reloads the ad, so clickedPosition is the state shared between the click handler
 * and the ad listener. A second interstitial, created only when AdConfig allows it, is shown on
 * back press and finishes the activity when closed.
 */
package com.smart.video.downloader.pro.down;

import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.smart.video.downloader.pro.utils.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.task.XExecutor;
import com.smart.video.downloader.pro.R;
import com.smart.video.downloader.pro.base.BaseActivity;
import com.smart.video.downloader.pro.model.AdConfig;
import com.smart.video.downloader.pro.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class DownloadAllActivity extends BaseActivity implements XExecutor.OnAllTaskEndListener{


    private DownloadAdapter adapter;
    private OkDownload downloadManager;

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.textview_dic)
    TextView dirPathTv;

    private InterstitialAd videoPlayAd;
    private InterstitialAd exitInterstitialAd;
    /**
     * Row index saved when the play ad is shown and read back in that ad's onAdClosed to start the
     * right video; it stays 0 until the first ad-gated tap.
     */
    private int clickedPosition = 0;
    private int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_all);

        initToolbar(toolbar, true, getString(R.string.download_file));

        // OkDownload is one process-wide instance, so the list and the bulk buttons act on the
        // same task set that other screens see.
        downloadManager = OkDownload.getInstance();
        dirPathTv.setText(getString(R.string.down_path)+":  SDCard/0Down"); // 下载路径

        adapter = new DownloadAdapter(this);
        // Data set 0 is this screen's list; DownloadFinishActivity asks the same adapter for set
        // 1.
        adapter.updateData(0,true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new DownloadAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The ad path is taken only when the ad has finished loading and AdConfig allows
                // the video-play slot; otherwise the video plays right away.
                if (videoPlayAd!=null && videoPlayAd.isLoaded() && AdConfig.shouldShowAd(AdConfig.videoPlayKeyIndex)){
                    // Stored before show() because the tapped position is needed again only after
                    // the ad closes.
                    clickedPosition =position;
                    videoPlayAd.show();
                }
                else playVideo(position);
                clickCount++;
            }
        });
        downloadManager.addOnAllTaskEndListener(this);
        loadInterstitialAd();
    }

    private void playVideo(int position){
        try {
            MobclickAgent.onEvent(DownloadAllActivity.this,"video_play");
            Progress progress = adapter.getProgress(position);
            // A file deleted since it was downloaded leads to the file_deleted toast instead of
            // the player.
            File file = new File(progress.filePath);
            if (file.exists()){
                try {
                    // Reading the metadata is best effort. If it throws, the Jzvd fields keep
                    // their previous values and playback still starts. NORMAL_ORIENTATION is only
                    // ever set, never reset, in this class.
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(this,Uri.fromFile(new File(progress.filePath)));
                    String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    mmr.release();
                    // portrait video: switch the player's orientation settings
                    if (Integer.parseInt(height) > Integer.parseInt(width)){
                        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }
                    else {
                        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    }
                }
                catch (Throwable e){
                    Logger.log(e);
                }

                // This is set on every play, before startFullscreenDirectly opens the player.
                Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
                JzvdStd.startFullscreenDirectly(this,JzvdStd.class, Uri.fromFile(new File(progress.filePath)).toString(), progress.fileName);
            }
            else ToastUtil.show(this, R.string.file_deleted);
        }
        catch (Throwable e){
            Logger.log(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // OkDownload outlives the activity, so removing the listener here keeps it from holding
        // this instance after destroy.
        downloadManager.removeOnAllTaskEndListener(this);
        adapter.refreshListeners();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds all rows on return, so progress that changed while the screen was hidden is
        // shown.
        adapter.notifyDataSetChanged();
        Logger.log("downloadAllActivity Onresume");
    }

    @Override
    public void onAllTaskEnd() {

    }


    @OnClick(R.id.removeAll)
    public void removeAll(View view) {
        downloadManager.removeAll();
        // Rereads data set 0 after the tasks are removed so the rows disappear, then redraws the
        // list.
        adapter.updateData(0,false);
        adapter.notifyDataSetChanged();
    }
    @OnClick(R.id.pauseAll)
    public void pauseAll(View view) {
        downloadManager.pauseAll();
    }
    @OnClick(R.id.startAll)
    public void startAll(View view) {
        downloadManager.startAll();
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress consumes the key while a player is full screen, so back first leaves the
        // player before any ad or exit.
        if (Jzvd.backPress()) {
            //如果全屏了
            return;
        }
        else if (exitInterstitialAd!=null && exitInterstitialAd.isLoaded()){
            exitInterstitialAd.show();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any running player when the activity leaves the foreground, so playback does not
        // continue behind another screen.
        Jzvd.releaseAllVideos();
    }

    /**
     * Builds the play ad and requests it in finally even if setup threw; loadAd skips a null
     * reference, which covers a failed constructor.
     */
    private void loadInterstitialAd(){
        try {
            videoPlayAd = new InterstitialAd(this);
            videoPlayAd.setAdUnitId(AdConfig.getAdChaVideoPlayId());
            videoPlayAd.setAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the ad is what starts the playback the tap asked for, and a fresh ad
                    // is requested for the next tap.
                    playVideo(DownloadAllActivity.this.clickedPosition);
                    loadAd(DownloadAllActivity.this.videoPlayAd);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
        }
        catch (Throwable e){

        }
        finally {
            loadAd(videoPlayAd);
        }
        // Without this permission exitInterstitialAd stays null, and onBackPressed falls through
        // to a normal exit.
        if (AdConfig.shouldShowAd(AdConfig.filemanagerKeyIndex)){
            loadExitAd();
        }
    }
    private void loadAd(InterstitialAd interstitialAd){
        if (interstitialAd !=null){
            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("").build());
        }
    }

    private void loadExitAd(){
        try {
            exitInterstitialAd = new InterstitialAd(this);
            exitInterstitialAd.setAdUnitId(AdConfig.fileManagerBackAdUnitId);
            exitInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Finishing here completes the back press that showed this ad.
                    finish();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
            loadAd(exitInterstitialAd);
        }
        catch (Throwable e){

        }
    }
}
