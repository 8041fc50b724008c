/*
 * Turns a Dailymotion video page URL into direct MP4 links. The id after "/video/" selects the
 * player metadata endpoint, which OkGo fetches asynchronously. The "qualities" object in the reply
 * is walked to take one MP4 source per quality. Results reach the Callback from the network
 * callback, keyed by the metadata URL rather than the page URL.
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

import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailymotionParser extends VideoParser {

    @Override
    public void parse(final String url, final String name, final Callback callback) {
        super.parse(url, name, callback);
        // The id is the run of letters and digits after "/video/", so ".../video/x7ab9?x=1" gives
        // "x7ab9" and stops at the "?".
        Pattern pa = Pattern
                .compile("/video/([a-zA-Z0-9]+)");
        Matcher m = pa.matcher(url);
        String requestUrl = url;
        if (m.find()) {
            String vid = m.group(1);
            if (!TextUtils.isEmpty(vid)) {
                requestUrl = "https://www.dailymotion.com/player/metadata/video/" + vid;
            }else{
                callback.onParsed(url,null);
            }
            final String finalRequestUrl = requestUrl;
            OkGo.<String>get(requestUrl).tag(requestUrl).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    // The list goes to the callback even when parsing throws, so a bad body gives
                    // an empty list, not null.
                    CopyOnWriteArrayList<VideoModel> videos = new CopyOnWriteArrayList<>();
                    try {
                        String body = response.body();
                        if (!TextUtils.isEmpty(body)) {
                            if (body != null && !body.equals("")) {
                                JSONObject metaJson = new JSONObject(body);
                                // getJSONObject throws when "qualities" is absent, and the catch
                                // turns that into an empty result.
                                JSONObject videoQualities = metaJson.getJSONObject("qualities");
                                if (videoQualities != null) {
                                    Iterator<String> iterator = videoQualities.keys();
                                    while (iterator.hasNext()) {
                                        String next = iterator.next();
                                        JSONArray videoPointers = videoQualities.optJSONArray(next);
                                        if (videoPointers != null)
                                            for (int i = 0; i < videoPointers.length(); i++) {
                                                JSONObject videoPointer = videoPointers
                                                        .getJSONObject(i);
                                                String mimeType = videoPointer.optString("type");
                                                if (!TextUtils.isEmpty(mimeType)) {
                                                    // Only the first source whose type contains "mp4",
                                                    // in any case, is kept per quality key. The break
                                                    // skips the rest of that array, and earlier non-MP4
                                                    // entries are passed over.
                                                    if (mimeType.toLowerCase().contains("mp4")) {
                                                        // The title gets a random suffix from 0 to 99 on
                                                        // each model.
                                                        videos.add(new VideoModel(videoPointer.optString("url"), finalRequestUrl, name + new Random().nextInt(100), "mp4", next));
                                                        break;
                                                    }
                                                }
                                            }
                                    }
                                }
                            }
                        }
                    } catch (Throwable t) {
                        Logger.log(t);
                    } finally {

                        // Runs after success, an empty body and a parse failure alike, so each
                        // successful response yields one callback.
                        callback.onParsed(finalRequestUrl, videos);
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    // A request failure is reported as null, unlike the empty list of a parse
                    // failure.
                    callback.onParsed(finalRequestUrl, null);
                }
            });
        } else {
            // A URL without /video/ is answered at once with null.
            callback.onParsed(url, null);
        }
    }
}
