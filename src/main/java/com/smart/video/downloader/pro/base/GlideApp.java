/*
 * Static entry points that fetch Glide's request manager for a context or activity, typed as
 * GlideRequests.
 */
package com.smart.video.downloader.pro.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideApp {

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // The cast holds only when Glide hands out GlideRequests managers. Any other
        // RequestManager throws ClassCastException here.
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }
}
