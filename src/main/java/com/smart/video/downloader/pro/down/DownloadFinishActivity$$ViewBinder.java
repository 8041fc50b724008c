/*
 * Binds DownloadFinishActivity to its layout: bind finds the recycler view and the pause and start
 * buttons, casts them into the target's fields, and attaches a debounced click listener to the
 * remove button that calls removeAll. unbind nulls the three fields.
 */
package com.smart.video.downloader.pro.down;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.smart.video.downloader.pro.R;

public class DownloadFinishActivity$$ViewBinder<T extends DownloadFinishActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    // pauseAll and startAll are bound as fields, not click methods, so the activity can hide them;
    // they get no listener here.
    view = finder.findRequiredView(source, R.id.pauseAll, "field 'pauseAll'");
    target.pauseAll = finder.castView(view, R.id.pauseAll, "field 'pauseAll'");
    view = finder.findRequiredView(source, R.id.startAll, "field 'startAll'");
    target.startAll = finder.castView(view, R.id.startAll, "field 'startAll'");
    view = finder.findRequiredView(source, R.id.removeAll, "method 'removeAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.removeAll(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.pauseAll = null;
    target.startAll = null;
  }
}
