/*
 * Fetches a page and takes the "video_url" value that directly precedes a "video_view_count" key
 * in its embedded JSON. It decodes unicode escapes in that value and reports it as one MP4
 * VideoModel. parsedUrls keeps one request per URL alive at a time and forgets URLs that failed or
 * found nothing.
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
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoUrlParser extends VideoParser {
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
        // The URL is recorded before the request, so a repeat call during the fetch is dropped
        // too.
        parsedUrls.add(url);
        OkGo.<String>get(url).tag(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CopyOnWriteArrayList<VideoModel> videos = new CopyOnWriteArrayList<>();
                try {
                    String html = response.body();
                    if (!TextUtils.isEmpty(html)) {
                        if (!TextUtils.isEmpty(html)) {
                            // The lazy group stops at the first "video_view_count" key, so a page
                            // with several entries gives the first entry's URL.
                            String regex = "\"video_url\":\"(.*?)\",\"video_view_count\"";
                            Pattern urlPattern = Pattern.compile(regex);
                            Matcher urlMatcher = urlPattern.matcher(html);
                            String videoUrl = null;
                            if (urlMatcher.find()) {
                                videoUrl = urlMatcher.group(1);

                                if (videoUrl != null) {
                                    // decode \\uXXXX escapes left in the JSON value
                                    StringBuffer unicode = new StringBuffer();
                                    final int len = videoUrl.length();
                                    // Each backslash, u and four hex digits become one char. For
                                    // a, backslash, u0026, b (8 chars) the backslash is at i=1,
                                    // "0026" parses as 38 and gives '&', and i+=5 plus the loop
                                    // step moves on to i=7, giving "a&b". The test i < len - 5
                                    // keeps substring(i + 2, i + 6) inside the string.
                                    for (int i = 0; i < len; ++i) {
                                        if (videoUrl.charAt(i) == '\\' && i < len - 5 && (videoUrl.charAt(i + 1) == 'u' || videoUrl.charAt(i + 1) == 'U')) {
                                            try {
                                                unicode.append((char) Integer.parseInt(videoUrl.substring(i + 2, i + 6), 16));
                                                i += 5;
                                            } catch (NumberFormatException e1) {
                                                unicode.append(videoUrl.charAt(i));
                                            }
                                        } else {
                                            unicode.append(videoUrl.charAt(i));
                                        }
                                    }
                                    // The quality is the literal "..." and the name gets a random
                                    // suffix from 0 to 99.
                                    videos.add(new VideoModel(unicode.toString(), url, name + new Random().nextInt(100), "mp4", "..."));
                                }
                            }

                        }
                    }
                } catch (

                        Throwable t) {

                    Logger.log(t);
                } finally {
                    // An empty list, whether from no match or from an exception, removes the URL
                    // so a later parse retries.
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
