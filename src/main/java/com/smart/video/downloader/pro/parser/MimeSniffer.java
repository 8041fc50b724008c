/*
 * Decides from a URL's file extension alone whether it points at audio or video, and if so hands
 * it straight to the fragment as a single VideoModel; no request is made.
 */
package com.smart.video.downloader.pro.parser;

import android.webkit.MimeTypeMap;

import com.smart.video.downloader.pro.Fragment.AgentWebFragment;
import com.smart.video.downloader.pro.model.VideoModel;

import java.util.concurrent.CopyOnWriteArrayList;

public class MimeSniffer {

    /**
     * PlayerUrlSniffer stores the fragment here, while sniff in this class uses only its
     * parameter.
     */
    protected AgentWebFragment fragment;


    public void sniff(final AgentWebFragment fragment,final  String pageUrl, final String url, final String title) {
        String fileEx = MimeTypeMap.getFileExtensionFromUrl(url);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileEx);
        // The extension "ts" is refused outright, and an extension with no known MIME type gives
        // null and is skipped.
        boolean catchFile = !fileEx.equals("ts") && mime != null && (mime.startsWith("audio")
                || mime.startsWith("video"));
        if (catchFile) {
            CopyOnWriteArrayList<VideoModel> videos = new CopyOnWriteArrayList<>();
            videos.add(new VideoModel(url, pageUrl, title, fileEx, 0));
            if (videos.size() > 0) {
                fragment.addVideos(pageUrl, videos);
            }
        }


    }
}
