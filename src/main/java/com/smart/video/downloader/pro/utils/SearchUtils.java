package com.smart.video.downloader.pro.utils;

import android.net.Uri;

public class SearchUtils {
    /** The web search for these words. */
    public static String buildSearchUrl(String words) {
        return "https://www.google.com/search?q=" + Uri.encode(words.trim());
    }
}
