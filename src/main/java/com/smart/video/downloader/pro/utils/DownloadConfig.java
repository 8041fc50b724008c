package com.smart.video.downloader.pro.utils;

import android.os.Environment;

import java.io.File;

public class DownloadConfig {
    /** The folder OkDownload saves into, made when it is missing. */
    public static File init() {
        File folder = new File(Environment.getExternalStorageDirectory(), "0Down");
        if (!folder.exists() && !folder.mkdirs()) {
            Logger.log("cannot make " + folder);
        }
        return folder;
    }
}
