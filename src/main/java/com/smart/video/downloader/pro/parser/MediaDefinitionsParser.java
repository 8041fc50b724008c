/*
 * Finds a page's playable streams by fetching the page with OkGo and reading its mediaDefinitions
 * JSON array. parse first passes the request to VideoParser, then skips any URL already in
 * requestedUrls. A page is therefore fetched only once while a request is pending or after a
 * request found streams. On success, the array text is cut out with a regex, parsed as JSON,
 * turned into one VideoModel per entry and reported through callback.onParsed; a failed request
 * reports null.
 */
package com.smart.video.downloader.pro.parser;

import android.text.TextUtils;

import com.smart.video.downloader.pro.utils.Logger;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.smart.video.downloader.pro.model.VideoModel;
import com.smart.video.downloader.pro.utils.googlereg.Matcher;
import com.smart.video.downloader.pro.utils.googlereg.Pattern;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaDefinitionsParser extends VideoParser {

    ArrayList<String> requestedUrls = new ArrayList<>();

    /**
     * Group 1 captures the text between the opening [{ and the closing }], of the array without
     * those brackets, and onSuccess puts them back before parsing.
     */
    private String mediaPattern = "\"mediaDefinitions\":\\[\\{(.*)\\}\\],";

    @Override
    public void parse(final String url, final String title, final Callback callback){

        super.parse(url, title, callback);

        // A repeated URL returns without calling the callback, so this call gets no reply of its
        // own.
        if(requestedUrls.contains(url)){
            return;
        }

        requestedUrls.add(url);

        // The request is tagged with its URL, so OkGo can cancel it by that tag.
        OkGo.<String>get(url).tag(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                CopyOnWriteArrayList<VideoModel> modelList = new CopyOnWriteArrayList<>();
                try {
                    String body = response.body();
                    if(TextUtils.isEmpty(body)){
                        return;
                    }

                    Pattern pattern = Pattern.compile(mediaPattern);
                    Matcher matcher = pattern.matcher(body);

                    if(!matcher.find()) return;

                    String definitions = matcher.group(1);

                    String jsonString = "["+ "{" + definitions + "}]";

                    JSONArray jsonArray = new JSONArray(jsonString);
                    if(jsonArray!=null){
                        for(int i=0; i<jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            // optString gives an empty string for a missing key, and every model
                            // gets the page URL and title unchanged. A non-object element makes
                            // optJSONObject return null and this line throws; the catch logs it,
                            // and the models already added are still reported.
                            modelList.add(new VideoModel(jsonObject.optString("videoUrl"), url, title, jsonObject.optString("format"), jsonObject.optString("quality")));
                        }
                    }

                } catch (Throwable e) {
                    Logger.log(e);
                }finally {
                    // This also runs on the early returns for an empty body or no match, so a
                    // successful response always reports a list, possibly empty. A URL that found
                    // nothing may be requested again.
                    if (modelList.isEmpty()) requestedUrls.remove(url);
                    callback.onParsed(url, modelList);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A failed request reports null, not an empty list, and may be made again.
                requestedUrls.remove(url);
                callback.onParsed(url, null);
            }
        });

    }

}
