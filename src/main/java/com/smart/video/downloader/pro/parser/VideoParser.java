/*
 * A base type whose parse does nothing; subclasses override it and report a VideoModel list, or
 * null, through Callback.
 */
package com.smart.video.downloader.pro.parser;

import com.smart.video.downloader.pro.model.VideoModel;

import java.util.concurrent.CopyOnWriteArrayList;

public class VideoParser {

    public void parse(String url, String title, Callback callback) {


    }

    public interface Callback {
        void onParsed(String url, CopyOnWriteArrayList<VideoModel> videos);
    }
}
