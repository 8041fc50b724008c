/*
 * Abstract RecyclerView adapter base typed by item T, adding no members.
 */
package com.smart.video.downloader.pro.base;

import android.support.v7.widget.RecyclerView;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
