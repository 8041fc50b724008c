package com.smart.video.downloader.pro.down;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;
import com.smart.video.downloader.pro.utils.Logger;

import java.io.File;

/**
 * Logs how each task ends. One per task: every instance has the same tag, so a new one replaces the
 * old.
 */
class DefaultDownloadListener extends DownloadListener {
    DefaultDownloadListener() {
        super("DefaultDownloadListener");
    }

    @Override
    public void onStart(Progress progress) {
    }

    @Override
    public void onProgress(Progress progress) {
    }

    @Override
    public void onError(Progress progress) {
        Logger.log("download failed: " + progress.url);
    }

    @Override
    public void onFinish(File file, Progress progress) {
        Logger.log("download finished: " + file);
    }

    @Override
    public void onRemove(Progress progress) {
        Logger.log("download removed: " + progress.url);
    }
}
