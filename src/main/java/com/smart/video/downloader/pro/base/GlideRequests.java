/*
 * Extends Glide's RequestManager so that requests it starts are GlideRequest instances. load(Uri),
 * load(String) and as forward to loadUri, loadString and asType. asType builds a GlideRequest from
 * this manager's Glide instance and context. asBitmap, asDrawable and the load methods call the
 * base and cast the result. setRequestOptions stores options only as GlideOptions, wrapping plain
 * RequestOptions first.
 */
package com.smart.video.downloader.pro.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequests extends RequestManager {

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return loadUri(uri);
    }

    /**
     * Bridges the base's raw Class parameter to the generic asType.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder as(@NonNull Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable String string) {
        return loadString(string);
    }


    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @CheckResult
    @NonNull
    public <ResourceType> GlideRequest<ResourceType> asType(@NonNull Class<ResourceType> resourceClass) {
        // Builds the request directly instead of through the base, so each typed request shares
        // this manager's Glide instance and context.
        return new GlideRequest<>(this.glide, this, resourceClass, this.context);
    }

    @CheckResult
    @NonNull
    public GlideRequest<Bitmap> asBitmap() {
        // The cast holds when the base builds its request through as(), which this class routes to
        // asType.
        return (GlideRequest) super.asBitmap();
    }

    @CheckResult
    @NonNull
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest) super.asDrawable();
    }

    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadString(@Nullable String string) {
        return (GlideRequest) super.load(string);
    }

    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadUri(@Nullable Uri uri) {
        return (GlideRequest) super.load(uri);
    }

    // Wraps plain options in GlideOptions before storing them.
    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        // applyOptions on a fresh GlideOptions copies the passed settings into the wrapper before
        // it is stored.
        if (options instanceof GlideOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new GlideOptions().applyOptions(options));
        }
    }
}
