/*
 * Describes one downloadable video: its source URL, page, display name, quality, format, size and
 * a flag for the largest choice. A model is built either from a URL and page title or from a
 * parsed JSON result. It is Serializable, so it can be stored or passed as one object.
 */
package com.smart.video.downloader.pro.model;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.smart.video.downloader.pro.utils.TextDecoder;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoModel implements Serializable {

    public String downUrl = "";

    public String name = "";

    public String iconUrl = "";

    public String nativePath = "";

    public String siteUrl = "";

    public int priority = 0;


    public String quality = "";
    public String ext = "";

    public long size = 0;
    public String filePath = "";
    /**
     * Nothing in this class sets it, and the adapter shows a star when it is true.
     */
    public boolean bigest;


    public VideoModel() {
    }

    public VideoModel(String downUrl, String siteUrl, String pageTitle, String format, String qualityStr) {
        this.downUrl = downUrl;
        this.siteUrl = siteUrl;
        this.name = pageTitle;
        this.ext = format;
        this.quality = qualityStr;
        // For example, title "Clip" and a guessed name "video.mp4" give "Clip_video.mp4", while an
        // empty title leaves name as the title passed in.
        String fileName = URLUtil.guessFileName(downUrl, "Media", MimeTypeMap.getFileExtensionFromUrl(downUrl));

        if (!TextUtils.isEmpty(pageTitle)) {
            this.name = pageTitle + "_" + fileName;
        }

    }

    public VideoModel(String downUrl, String siteUrl, String pageTitle, String format, int len) {
        this.downUrl = downUrl;
        this.siteUrl = siteUrl;
        this.name = pageTitle;
        this.ext = format;

        this.size = len;
        // Size-based models get the fixed quality label X, and the adapter shows the formatted
        // size instead whenever len is above 0.
        this.quality = "X";
        String fileName = URLUtil.guessFileName(downUrl, "Media", MimeTypeMap.getFileExtensionFromUrl(downUrl));

        if (!TextUtils.isEmpty(pageTitle)) {
            this.name = pageTitle + "_" + fileName;
        }
    }

    /**
     * Each key goes through TextDecoder.decode before the lookup, and the name value is decoded
     * too. A missing key yields an empty string, or 0 for size, so the adapter then falls back to
     * the quality text.
     */
    public VideoModel(JSONObject json) {
        this.name = TextDecoder.decode(json.optString(TextDecoder.decode("atitlena!?me")));
        this.downUrl = json.optString(TextDecoder.decode("aacamcadd!?ress"));
        this.iconUrl = json.optString(TextDecoder.decode("imageopic!?"));
        this.size = json.optLong(TextDecoder.decode("aicliss!?"));
        this.quality = json.optString(TextDecoder.decode("aaacccf!?"));
        this.ext = json.optString(TextDecoder.decode("koaiclt!?"));
    }
}
