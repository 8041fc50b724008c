/*
 * Extends Glide's RequestBuilder so that load, apply and clone chains stay typed as GlideRequest.
 * Each overridden base method forwards to a differently named method that calls super and casts
 * back. placeholder and errorResource write the requestOptions field directly. They make sure the
 * field holds GlideOptions before using its typed setters, and they carry over any options already
 * set. Instances are built only inside this package, by GlideRequests.asType.
 */
package com.smart.video.downloader.pro.base;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequest<TranscodeType> extends
        RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Forwards to loadUri, which calls super.load so this override is not re-entered.
     * load(Object), load(String) and apply follow the same pairing.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder apply(@NonNull RequestOptions options) {
        return applyOptions(options);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Object model) {
        return loadObject(model);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable String string) {
        return loadString(string);
    }

    @Override
    @CheckResult
    public RequestBuilder clone() {
        // Copies go through copyRequest, so every copy is still a GlideRequest.
        return copyRequest();
    }


    /**
     * Package-private, so GlideRequests.asType creates instances with its own Glide instance and
     * context.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // Options are kept as GlideOptions so the typed option methods stay available.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        // Options that are already GlideOptions are changed through the typed setter. Any other
        // options are first copied onto a new GlideOptions by applyOptions, so settings made
        // before this call survive the switch.
        if (getMutableOptions() instanceof GlideOptions) {
            this.requestOptions = ((GlideOptions) getMutableOptions()).placeholderResource(resourceId);
        } else {
            this.requestOptions = new GlideOptions().applyOptions(this.requestOptions).placeholderResource(resourceId);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> errorResource(@DrawableRes int resourceId) {
        // Same branching as placeholder, for the drawable shown when loading fails.
        if (getMutableOptions() instanceof GlideOptions) {
            this.requestOptions = ((GlideOptions) getMutableOptions()).errorResource(resourceId);
        } else {
            this.requestOptions = new GlideOptions().applyOptions(this.requestOptions).errorResource(resourceId);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> applyOptions(@NonNull RequestOptions options) {
        return (GlideRequest) super.apply(options);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> loadObject(@Nullable Object model) {
        return (GlideRequest) super.load(model);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> loadString(@Nullable String string) {
        return (GlideRequest) super.load(string);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> loadUri(@Nullable Uri uri) {
        return (GlideRequest) super.load(uri);
    }

    /**
     * clone() forwards here, and calling super.clone keeps the two from looping. The cast needs
     * the copy to be a GlideRequest.
     */
    @CheckResult
    public GlideRequest<TranscodeType> copyRequest() {
        return (GlideRequest) super.clone();
    }
}
