/*
 * Handles player.vimeo.com video URLs by fetching their JSON config and adding every progressive
 * source to the fragment as a VideoModel with its quality. Other URLs are ignored, and because
 * super is not called they are not checked by extension either.
 */
package com.smart.video.downloader.pro.parser;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.smart.video.downloader.pro.Fragment.AgentWebFragment;
import com.smart.video.downloader.pro.model.VideoModel;
import com.smart.video.downloader.pro.utils.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 针对根据特定规则拼凑的视频下载链接
 * ("https://player.vimeo.com/video/253194860/config");
 */

public class PlayerUrlSniffer extends MimeSniffer {


    @Override
    public void sniff(final AgentWebFragment fragment, final String pageUrl, String url, final String title) {
        if (TextUtils.isEmpty(url)) return;
        if (url.contains("player.vimeo.com/video")) {

            this.fragment = fragment;
            // The request is tagged with the fragment, not the URL, so all of one fragment's
            // requests share a tag.
            OkGo.<String>get(url).tag(fragment).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        CopyOnWriteArrayList<VideoModel> videos = new CopyOnWriteArrayList<>();

                        JSONObject vimeoJson = new JSONObject(response.body());
                        // A missing "request", "files" or "progressive" key makes a call on null
                        // throw, and the throw is only logged. No error callback is overridden, so
                        // failed requests add nothing.
                        JSONArray muxed = vimeoJson.optJSONObject("request")
                                .optJSONObject("files").optJSONArray("progressive");
                        for (int i = 0; i < muxed.length(); ++i) {
                            JSONObject source = muxed.optJSONObject(i);
                            videos.add(new VideoModel(source.optString("url"), pageUrl, title, "mp4", source.optString("quality")));
                        }


                        // The fragment is called only when at least one source was found.
                        if (videos.size() > 0) {
                            fragment.addVideos(pageUrl, videos);
                        }

                    } catch (Throwable t) {
                        Logger.log(t);
                    }
                }
            });
        }
    }
}
