/*
 * Turns a byte count into short text with a binary unit.
 */
package com.smart.video.downloader.pro.utils;

import java.util.Locale;

public class FileSizeFormatter {
    /** 1536 gives "1.5 KB"; below 1024, whole bytes. */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Divides by 1024 once per step and stops at TB: 3145728 gives 3.0 MB after two steps.
        // Because unit starts at -1, the first division lands on KB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
