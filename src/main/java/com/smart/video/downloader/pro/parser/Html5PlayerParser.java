/*
 * Fetches a page and pulls video links out of html5player setter calls in its script: the low and
 * high URLs, the title and the thumbnail, each found by one regex through findFirst. Each URL
 * found becomes a VideoModel tagged LOW or HIGH, and both share the thumbnail. parsedUrls blocks
 * repeat requests for a URL while it is in flight or after it produced videos. Failures and empty
 * results remove the URL, so a later call fetches it again.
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

public class Html5PlayerParser extends VideoParser {

    /**
     * URLs this instance has requested. A repeated URL returns without any callback, unless its
     * request failed or found nothing.
     */
    ArrayList parsedUrls = new ArrayList<>();

    @Override
    public void parse(final String url, final String name, final Callback callback) {
        super.parse(url, name, callback);
        if (parsedUrls.contains(url)) {
            return;
        }
        // The URL is recorded before the request starts, so a second parse of it during the fetch
        // is dropped as well.
        parsedUrls.add(url);
        OkGo.<String>get(url).tag(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CopyOnWriteArrayList<VideoModel> videos = new CopyOnWriteArrayList<>();
                try {
                    String html = response.body();
                    if (!TextUtils.isEmpty(html)) {
                        if (!TextUtils.isEmpty(html)) {
                            // The title and low URL patterns end with a quote before "\)", so the
                            // quote stays outside the group.
                            String title = findFirst("html5player.setVideoTitle\\('(.*)'\\)", html);
                            String videoUrlLow = findFirst("html5player.setVideoUrlLow\\('(.*)'\\)", html);
                            String videoUrlHigh = findFirst("html5player.setVideoUrlHigh\\('(.*)\\)", html);
                            String thumb = findFirst("html5player.setThumbSlide\\('(.*)\\)", html);
                            if (!TextUtils.isEmpty(videoUrlHigh)) {
                                videoUrlHigh = videoUrlHigh.replaceAll("'", "");
                            }
                            if (!TextUtils.isEmpty(videoUrlLow)) {
                                videoUrlLow = videoUrlLow.replaceAll("'", "");
                            }
                            if (!TextUtils.isEmpty(thumb)) {
                                thumb = thumb.replaceAll("'", "");
                            }
                            // Only a model whose URL was found is added, so a page without the
                            // player calls gives no entry. A missing title gives "null-LOW".
                            VideoModel videoLow = new VideoModel(videoUrlLow, url, title + "-LOW", "mp4", "LOW");
                            videoLow.iconUrl = thumb;
                            VideoModel videoHigh = new VideoModel(videoUrlHigh, url, title + "-HIGH", "mp4", "HIGH");
                            videoHigh.iconUrl = thumb;
                            if (!TextUtils.isEmpty(videoUrlLow)) videos.add(videoLow);
                            if (!TextUtils.isEmpty(videoUrlHigh)) videos.add(videoHigh);


                        }
                    }
                } catch (Throwable t) {
                    Logger.log(t);
                } finally {
                    // Removing an empty result from parsedUrls lets the next parse of this URL
                    // fetch again.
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

    /**
     * Returns group 1 of the first match, or null when the pattern is absent; for a null URL the
     * matching model is not added.
     */
    private String findFirst(String regex, String text) {
        Pattern p = Pattern
                .compile(regex, 10);
        Matcher m = p.matcher(text);
        String found = null;
        if (m.find()) {
            found = m.group(1);
        }
        return found;
    }
}
