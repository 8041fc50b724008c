/*
 * Fetches a page and reads the array assigned to page_params.video.mediaDefinition in its script.
 * Each element's "videoUrl" becomes a VideoModel named by the caller's name plus its index.
 * parsedUrls suppresses duplicate requests in the same way as the other page parsers, and results
 * are keyed by the page URL.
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

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaDefinitionParser extends VideoParser {

    /**
     * URLs this instance has requested. A repeated URL returns without any callback, so callers
     * must not wait for one; a URL whose request failed or found nothing is forgotten.
     */
    ArrayList parsedUrls = new ArrayList<>();
    private String mediaPattern = "\"mediaDefinitions\":\\[\\{(.*)\\}\\],";

    @Override
    public void parse(final String url, final String name, final Callback callback) {
        super.parse(url, name, callback);
        if (parsedUrls.contains(url)) {
            return;
        }
        parsedUrls.add(url);
        OkGo.<String>get(url).tag(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CopyOnWriteArrayList<VideoModel> videos = new CopyOnWriteArrayList<>();
                try {
                    String html = response.body();
                    if (!TextUtils.isEmpty(html)) {
                        if (!TextUtils.isEmpty(html)) {
                            // The lazy group ends at the first "];" after the assignment, and the
                            // square brackets lie outside it, so they are added back below.
                            String pageRegex = "page_params.video.mediaDefinition\\s+=\\s+\\[(.*?)\\];";
                            Pattern p = Pattern.compile(pageRegex);
                            Matcher m = p.matcher(html);
                            if (m.find()) {
                                // For mediaDefinition = [{"videoUrl":"a"},{"videoUrl":"b"}]; the
                                // group is {"videoUrl":"a"},{"videoUrl":"b"}, which gives two
                                // models named name_0 and name_1.
                                String mediaJson = "[" + m.group(1) + "]";
                                JSONArray mediaArray = new JSONArray(mediaJson);
                                if (mediaArray != null) {
                                    for (int i = 0; i < mediaArray.length(); ++i) {

                                        // A non-object element throws mid-loop; models added
                                        // before it are still delivered, and the URL stays in
                                        // parsedUrls.
                                        JSONObject media = mediaArray.getJSONObject(i);
                                        // A missing "videoUrl" gives an empty URL string, but the
                                        // model is still added.
                                        videos.add(new VideoModel(media.optString("videoUrl"), url, name + "_" + i, "mp4", "0"));
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable t) {
                    Logger.log(t);
                } finally {
                    if (videos.isEmpty()) parsedUrls.remove(url);
                    callback.onParsed(url, videos);
                }


            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                parsedUrls.remove(url);
                callback.onParsed(url, null);
            }
        });

    }
}
