/*
 * Classifies a URL by substring match against the ConfigHelper lists, or by ParseUrlActivity's own
 * site tests. A null URL matches nothing.
 */
package com.smart.video.downloader.pro.utils;

import com.smart.video.downloader.pro.down.ParseUrlActivity;

import java.util.List;

public class SiteUtils {
    public static boolean isBlacklisted(String url) {
        return matches(url, ConfigHelper.notJianceUrls);
    }

    public static boolean isUnsupportedSite(String url) {
        return matches(url, ConfigHelper.notSupportUrls);
    }

    public static boolean isSupportedSite(String url) {
        return matches(url, ConfigHelper.nativeLoadUrls);
    }

    public static boolean replacesVideos(String url) {
        return matches(url, ConfigHelper.onlyShowFirst);
    }

    /** A page that one of ParseUrlActivity's local parsers takes. */
    public static boolean isVideoSite(String url) {
        // True if any of the seven ParseUrlActivity checks accepts the URL; they are tried in
        // order, and the first match ends the check.
        return url != null && (ParseUrlActivity.isVideoPageUrl(url) || ParseUrlActivity.isTwinSiteUrl(url)
                || ParseUrlActivity.isStreamPageUrl(url) || ParseUrlActivity.isInstagramUrl(url)
                || ParseUrlActivity.isFacebookUrl(url) || ParseUrlActivity.isClipPageUrl(url)
                || ParseUrlActivity.isVimeoUrl(url));
    }

    private static boolean matches(String url, List<String> entries) {
        if (url == null) {
            return false;
        }
        for (String entry : entries) {
            // Empty entries are skipped, so a blank item in a remote list matches nothing.
            // Matching is plain containment, so an entry "tube" matches any URL that contains
            // those four letters.
            if (!entry.isEmpty() && url.contains(entry)) {
                return true;
            }
        }
        return false;
    }
}
