package com.smart.video.downloader.pro.utils;

/**
 * Where the code reads a hidden string. It hands the string on as it is: nothing here decodes.
 */
public class TextDecoder {
    public static String decode(String text) {
        return text;
    }
}
