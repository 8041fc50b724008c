/*
 * Wires the download list screen's views and buttons into a DownloadAllActivity instance. bind
 * looks up each required view in the source, casts it into the target's field, and attaches click
 * listeners that forward to removeAll, pauseAll and startAll. unbind clears the three view fields.
 * bind must run after the layout is set, because findRequiredView expects every id to be present.
 */
package com.smart.video.downloader.pro.down;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.smart.video.downloader.pro.R;

public class DownloadAllActivity$$ViewBinder<T extends DownloadAllActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only labels the field in the error raised when the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.textview_dic, "field 'dirPathTv'");
    target.dirPathTv = finder.castView(view, R.id.textview_dic, "field 'dirPathTv'");
    view = finder.findRequiredView(source, R.id.removeAll, "method 'removeAll'");
    // DebouncingOnClickListener drops repeat clicks that arrive before the first one is handled,
    // so a double tap does not run removeAll twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.removeAll(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pauseAll, "method 'pauseAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.pauseAll(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.startAll, "method 'startAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.startAll(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.recyclerView = null;
    target.dirPathTv = null;
  }
}
