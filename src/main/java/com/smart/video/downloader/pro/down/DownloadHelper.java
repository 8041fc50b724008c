/*
 * Starts file downloads for a VideoModel through OkGo and OkDownload, using one lazily created
 * shared helper. The adapter's click path ends here, where the model's URL, priority and naming
 * fields become a saved download task.
 */
package com.smart.video.downloader.pro.down;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.just.agentweb.AgentWebConfig;
import com.smart.video.downloader.pro.model.VideoModel;
import com.smart.video.downloader.pro.utils.HashUtil;

public class DownloadHelper {

    private static DownloadHelper instance;

    /**
     * Creates the helper on the first call, and later calls return that same object.
     */
    public static DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    private DownloadHelper() {
    }

    public void startDownload(VideoModel videoModel, DownloadListener listener) {
        // For example, ext "mp4" gives ".mp4", and an empty ext gives no suffix.
        String ext = TextUtils.isEmpty(videoModel.ext) ? "" : ("." + videoModel.ext);
        GetRequest getRequest = OkGo.get(videoModel.downUrl);
        // Sends the browser's cookies for the download's own address, so the request carries the
        // browsing session's cookies only where they belong.
        getRequest.headers("Cookie", AgentWebConfig.getCookiesByUrl(videoModel.downUrl));
        // The download URL is also the task tag, and the model goes along as extra1 so listeners
        // can read it back. The file name is a hash of name plus quality, so the same title and
        // quality always give the same file name.
        OkDownload.request(videoModel.downUrl, getRequest)
                .priority(videoModel.priority).extra1(videoModel)
                .save()
                .fileName(HashUtil.hash(videoModel.name + videoModel.quality) + ext.trim())
                .register(listener)
                .start();

    }

    /**
     * Starts the same download with no listener of its own.
     */
    public void startDownload(VideoModel videoModel) {
        startDownload(videoModel, null);
    }
}
