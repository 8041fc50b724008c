/*
 * Shares a file as a content URI from the app's FileProvider, whose authority must be the package
 * name plus ".fileprovider".
 */
package com.smart.video.downloader.pro.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileShareHelper {
    /** Offers the file to the apps that take a video, through the app's FileProvider. */
    public static void share(Context context, String path) {
        // getUriForFile throws IllegalArgumentException when the path lies outside the provider's
        // configured roots.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        // NEW_TASK lets a context that is not an activity start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
