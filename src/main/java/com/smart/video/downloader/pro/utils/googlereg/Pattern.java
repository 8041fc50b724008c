/*
 * Instances come only from the static compile methods, since the constructor is private, and each
 * input gets a new wrapper Matcher.
 */
package com.smart.video.downloader.pro.utils.googlereg;

/**
 * A compiled expression, over java.util.regex.
 */
public class Pattern {
    private final java.util.regex.Pattern pattern;

    private Pattern(java.util.regex.Pattern pattern) {
        this.pattern = pattern;
    }

    public static Pattern compile(String regex) {
        return new Pattern(java.util.regex.Pattern.compile(regex));
    }

    public static Pattern compile(String regex, int flags) {
        // Flags take the java.util.regex.Pattern constants, such as CASE_INSENSITIVE.
        return new Pattern(java.util.regex.Pattern.compile(regex, flags));
    }

    public Matcher matcher(CharSequence input) {
        return new Matcher(pattern.matcher(input));
    }
}
