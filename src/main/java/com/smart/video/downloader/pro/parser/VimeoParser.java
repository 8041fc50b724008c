/*
 * Turns a vimeo.com page URL into direct MP4 links. It rewrites the URL to the player config URL
 * for the same id, fetches that JSON, and adds one VideoModel per progressive source with its
 * quality. The callback receives the config URL with a list, an empty list when the body does not
 * parse, or null on request failure or when the URL has no id.
 */
package com.smart.video.downloader.pro.parser;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.smart.video.downloader.pro.model.VideoModel;
import com.smart.video.downloader.pro.utils.Logger;
import com.smart.video.downloader.pro.utils.googlereg.Matcher;
import com.smart.video.downloader.pro.utils.googlereg.Pattern;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VimeoParser extends VideoParser {

    @Override
    public void parse(final String url, final String name, final Callback callback) {
        super.parse(url, name, callback);
        Pattern pa = Pattern
                .compile("/vimeo.com/([a-zA-Z0-9]+)");
        Matcher m = pa.matcher(url);
        String requestUrl = url;
        if (m.find()) {
            String vid = m.group(1);
            if (!TextUtils.isEmpty(vid)) {
                requestUrl = "https://player.vimeo.com/video/" + vid + "/config";
            }else{
                callback.onParsed(url,null);
            }
            final String finalRequestUrl = requestUrl;
            OkGo.<String>get(requestUrl).tag(requestUrl).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    CopyOnWriteArrayList<VideoModel> videos = new CopyOnWriteArrayList<>();
                    try {

                        // An empty body skips parsing and yields an empty list.
                        if (!TextUtils.isEmpty(response.body())) {
                            JSONObject vimeoJson = new JSONObject(response.body());
                            // A missing key in the request, files, progressive chain throws on
                            // null and is caught below. A null element later in the loop throws
                            // the same way, but models added before it are still delivered.
                            JSONArray muxed = vimeoJson.optJSONObject("request")
                                    .optJSONObject("files").optJSONArray("progressive");
                            for (int i = 0; i < muxed.length(); ++i) {
                                JSONObject source = muxed.optJSONObject(i);
                                // Every model keeps the caller's name unchanged, with no random
                                // suffix.
                                videos.add(new VideoModel(source.optString("url"), finalRequestUrl, name, "mp4", source.optString("quality")));
                            }
                        }
                    } catch (Throwable t) {
                        Logger.log(t);
                    } finally {
                        callback.onParsed(finalRequestUrl, videos);
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    callback.onParsed(finalRequestUrl, null);
                }
            });
        } else {
            callback.onParsed(url, null);
        }
    }
}
