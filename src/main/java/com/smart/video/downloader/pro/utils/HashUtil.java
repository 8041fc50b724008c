package com.smart.video.downloader.pro.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    /** MD5 of the text in hex, used as a file name. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The parse server protocol's form of a page URL: its UTF-8 bytes XORed with the key's, cycling
     * through the key, in Base64. The server reverses it with the same key.
     */
    public static String encode(String url, String key) {
        byte[] data = url.getBytes(StandardCharsets.UTF_8);
        byte[] secret = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= secret[i % secret.length];
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
