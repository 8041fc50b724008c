/*
 * Extends Glide's RequestOptions so that chained option calls keep returning GlideOptions. Each
 * base setter overridden near the top forwards to a final method with a different name, and that
 * method calls the super version and casts the result back to GlideOptions. Other final methods
 * keep the base name and only narrow the return type. Callers can mix base-typed and
 * GlideOptions-typed calls on one instance, and every path ends in the same base implementation.
 */
package com.smart.video.downloader.pro.base;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions implements Cloneable {



    @Override
    @CheckResult
    public RequestOptions clone() {
        // Copies go through copyOptions, so a copy keeps the GlideOptions type.
        return copyOptions();
    }

    /**
     * Forwards to withSizeMultiplier, which calls super.sizeMultiplier rather than this override.
     * Calling the override would recurse without end. Every forwarding override below uses the
     * same pairing.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float multiplier) {
        return withSizeMultiplier(multiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions placeholder(@DrawableRes int resourceId) {
        return placeholderResource(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions override(int width, int height) {
        return overrideSize(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions priority(@NonNull Priority priority) {
        return withPriority(priority);
    }


    /**
     * Bridges the base's raw Option and Object signature to the generic withOption.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions set(@NonNull Option option, @NonNull Object value) {
        return withOption(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return withDownsample(strategy);
    }

    /**
     * Merges the given options through applyOptions, so the chain continues as GlideOptions.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions apply(@NonNull RequestOptions options) {
        return applyOptions(options);
    }





    @Override
    @CheckResult
    @NonNull
    public RequestOptions error(@DrawableRes int resourceId) {
        return errorResource(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions signature(@NonNull Key key) {
        return withSignature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return withDiskCacheStrategy(strategy);
    }

    /**
     * Bridges the raw Class parameter to decodeAs, which takes Class<?>.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions decode(@NonNull Class resourceClass) {
        return decodeAs(resourceClass);
    }



    /**
     * Multiplier range is 0.0 to 1.0. The cast holds only while the base returns this object or
     * another GlideOptions.
     */
    @CheckResult
    @NonNull
    public final GlideOptions withSizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float multiplier) {
        return (GlideOptions) super.sizeMultiplier(multiplier);
    }

    /**
     * Keeps the base name: same name and parameters with a GlideOptions return overrides the base
     * method directly, so it needs no forwarding twin. The same holds for skipMemoryCache,
     * centerCrop, fitCenter, circleCrop, transform, lock and autoClone.
     */
    @CheckResult
    @NonNull
    public final GlideOptions onlyRetrieveFromCache(boolean flag) {
                return (GlideOptions) super.onlyRetrieveFromCache(flag);
    }

    @CheckResult
    @NonNull
    public final GlideOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public final GlideOptions withPriority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    public final GlideOptions placeholderResource(@DrawableRes int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideOptions errorResource(@DrawableRes int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideOptions skipMemoryCache(boolean skip) {
        return (GlideOptions) super.skipMemoryCache(skip);
    }

    @CheckResult
    @NonNull
    public final GlideOptions overrideSize(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    public final GlideOptions withSignature(@NonNull Key key) {
        return (GlideOptions) super.signature(key);
    }

    /**
     * clone() at the top forwards here. This calls super.clone, so the two methods never loop, and
     * the cast requires the copy to be a GlideOptions.
     */
    @CheckResult
    public final GlideOptions copyOptions() {
        return (GlideOptions) super.clone();
    }

    /**
     * The type parameter ties value to the option's type, which the raw set override cannot do.
     */
    @CheckResult
    @NonNull
    public final <T> GlideOptions withOption(@NonNull Option<T> option, @NonNull T value) {
        return (GlideOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    public final GlideOptions decodeAs(@NonNull Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    public final GlideOptions withDownsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    public final GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    public final GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    public final GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    @CheckResult
    @NonNull
    public final GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    public final GlideOptions applyOptions(@NonNull RequestOptions options) {
        return (GlideOptions) super.apply(options);
    }

    /**
     * Returns the base's locked result cast back, so a locked instance can still be chained as
     * GlideOptions.
     */
    @NonNull
    public final GlideOptions lock() {
        return (GlideOptions) super.lock();
    }

    @NonNull
    public final GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }
}
