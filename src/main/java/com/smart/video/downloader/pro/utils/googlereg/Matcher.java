/*
 * Exposes find and group of the java.util.regex.Matcher it wraps; Pattern.matcher calls the
 * package-private constructor.
 */
package com.smart.video.downloader.pro.utils.googlereg;

public class Matcher {
    private final java.util.regex.Matcher matcher;

    Matcher(java.util.regex.Matcher matcher) {
        this.matcher = matcher;
    }

    public boolean find() {
        return matcher.find();
    }

    public String group(int group) {
        return matcher.group(group);
    }
}
