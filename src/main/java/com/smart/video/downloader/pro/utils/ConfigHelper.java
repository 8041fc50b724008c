package com.smart.video.downloader.pro.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The URL lists of the remote config; each entry matches every URL that contains it.
 */
public class ConfigHelper {
    /** Supported sites: the download button sends their pages to the parser. */
    public static List<String> nativeLoadUrls = new CopyOnWriteArrayList<>();
    /** Unsupported sites: the button is gray and nothing is sniffed. */
    public static List<String> notSupportUrls = new CopyOnWriteArrayList<>();
    /** Blacklisted sites: no button, no sniffing, and a tip instead of a download. */
    public static List<String> notJianceUrls = new CopyOnWriteArrayList<>();
    /** Sites whose newest sniffed list replaces the one before. */
    public static List<String> onlyShowFirst = new CopyOnWriteArrayList<>();
}
