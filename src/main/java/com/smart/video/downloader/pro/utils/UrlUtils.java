package com.smart.video.downloader.pro.utils;

import android.util.Patterns;

import java.util.regex.Matcher;

public class UrlUtils {
    /** A whole web address, with or without its scheme. */
    public static boolean isUrl(String text) {
        return text != null && Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    /** The first web address inside the text, or null. */
    public static String extractUrl(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }
}
