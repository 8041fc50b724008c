/*
 * Declares Glide's AppGlideModule subclass without overriding any of its methods.
 */
package com.smart.video.downloader.pro.base;

public final class MyAppGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
