/*
 * Wraps android.util.Log: messages go out at debug level, and throwables at error level with their
 * stack trace.
 */
package com.smart.video.downloader.pro.utils;

import android.util.Log;

/**
 * The app's one logger.
 */
public class Logger {
    private static final String TAG = "VideoDownloader";

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(Throwable throwable) {
        // String.valueOf turns a null message into the text "null".
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
