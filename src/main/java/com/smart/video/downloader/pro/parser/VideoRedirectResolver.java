/*
 * Finds a direct video link in a page by requesting the page and reading the first redirect link
 * of the form href="/video_redirect/?src=..." from its HTML. parse records each page URL before
 * requesting it, so overlapping calls for one URL cause only one request. The URL is removed again
 * when the request fails or yields no video, which lets a later call retry. Results reach the
 * caller only through Callback.onParsed, from the OkGo callback.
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

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoRedirectResolver extends VideoParser {

    /**
     * A page URL is requested once per resolver. A repeat call returns without ever invoking the
     * callback, unless the earlier request failed or found nothing.
     */
    ArrayList requestedUrls = new ArrayList();

    @Override
    public void parse(final String pageUrl, final String title, final Callback callback) {
        super.parse(pageUrl, title, callback);
        if (requestedUrls.contains(pageUrl)) {
            return;
        }
        requestedUrls.add(pageUrl);
        // The page URL serves as the request tag, so OkGo can cancel this request by that URL.
        OkGo.<String>get(pageUrl).tag(pageUrl).execute(new StringCallback() {
            @Override
            public final void onSuccess(Response<String> response) {
                final CopyOnWriteArrayList<VideoModel> videoModels = new CopyOnWriteArrayList<>();
                try {
                    String pageContent = response.body();
                    if (!TextUtils.isEmpty(pageContent)) {
                        // The lazy group stops at the first closing quote, and only the first
                        // match is used even if the page holds several.
                        String re1 = "href=\"/video_redirect/\\?src=(.*?)\"";
                        if (!TextUtils.isEmpty(pageContent)) {
                            final Matcher m1 = Pattern.compile(re1)
                                    .matcher(pageContent);

                            if (m1.find()) {
                                String encodedSrc = m1.group(1);
                                String videoUrl = URLDecoder.decode(encodedSrc, "UTF-8");
                                // The title gets a random suffix from 0 to 99, so "Clip" may
                                // become "Clip42", and repeated parses of one page can give
                                // different titles.
                                VideoModel model = new VideoModel(videoUrl, pageUrl, title + new Random().nextInt(100), "mp4", "...");
                                videoModels.add(model);
                            }
                        }
                    }

                } catch (Throwable e) {
                    Logger.log(e);
                } finally {
                    // Runs after both success and any thrown error, so the caller is always called
                    // back, possibly with an empty list.
                    if (videoModels.isEmpty()) requestedUrls.remove(pageUrl);
                    callback.onParsed(pageUrl, videoModels);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                requestedUrls.remove(pageUrl);
                // A failure passes null instead of an empty list, so callers must check for null.
                callback.onParsed(pageUrl, null);
            }
        });
    }

}
