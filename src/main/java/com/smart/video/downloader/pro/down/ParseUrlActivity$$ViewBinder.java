/*
 * Binds the views of a ParseUrlActivity layout to its fields and click handlers through
 * ButterKnife, and clears those fields again. bind looks up each id in source through the finder,
 * which throws when a required view is missing. Where the field has a narrower type than View, it
 * casts the view. It attaches debounced click listeners to the error layout, the right navigation
 * icon, the load-more button and the tip view. unbind sets the fields to null but leaves the
 * listeners on the views.
 */
package com.smart.video.downloader.pro.down;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.smart.video.downloader.pro.R;

/**
 * The class is generic over T so that a subclass of the activity can use the same binding. Because
 * the fields are assigned directly from this class, they need at least package access in the
 * activity.
 */
public class ParseUrlActivity$$ViewBinder<T extends com.smart.video.downloader.pro.down.ParseUrlActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is used only to build the error message when the id is missing or the
    // cast fails.
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.imageview_loading, "field 'loadingIV'");
    target.loadingIV = finder.castView(view, R.id.imageview_loading, "field 'loadingIV'");
    view = (View) finder.findRequiredView(source, R.id.header_view, "field 'headerView'");
    // headerView and errorView are declared as View, so they are stored without a castView call.
    target.headerView = view;
    view = (View) finder.findRequiredView(source, R.id.error_layout, "field 'errorView' and method 'errorClick'");
    target.errorView = view;
    // The listener calls into the captured target. DebouncingOnClickListener ignores repeat taps
    // that arrive before an earlier click has been handled, so a quick double tap calls errorClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.errorClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.down_recyclerview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.down_recyclerview, "field 'recyclerView'");
    view = (View) finder.findRequiredView(source, R.id.textview_name, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.textview_name, "field 'nameTv'");
    view = (View) finder.findRequiredView(source, R.id.icon_imageview, "field 'iconIv'");
    target.iconIv = finder.castView(view, R.id.icon_imageview, "field 'iconIv'");
    view = (View) finder.findRequiredView(source, R.id.icon_navigation_right, "field 'navigationRightBtn' and method 'openDownloadManagerActivity'");
    target.navigationRightBtn = finder.castView(view, R.id.icon_navigation_right, "field 'navigationRightBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openDownloadManagerActivity();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.imageview_red_tip, "field 'redTipImageView'");
    target.redTipImageView = finder.castView(view, R.id.imageview_red_tip, "field 'redTipImageView'");
    view = (View) finder.findRequiredView(source, R.id.button_loadmore, "field 'loadMoreBtn' and method 'loadMoreClick'");
    target.loadMoreBtn = finder.castView(view, R.id.button_loadmore, "field 'loadMoreBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.loadMoreClick();
      }
    });
    // tip_view binds a method but no field, so only its listener is set here and unbind has
    // nothing to clear for it.
    view = (View) finder.findRequiredView(source, R.id.tip_view, "method 'helpClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.helpClick();
      }
    });
  }

  /**
   * Clears all ten bound fields so the activity holds no view references after unbinding. The
   * click listeners stay on the views and still call the target if they fire.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.loadingIV = null;
    target.headerView = null;
    target.errorView = null;
    target.recyclerView = null;
    target.nameTv = null;
    target.iconIv = null;
    target.navigationRightBtn = null;
    target.redTipImageView = null;
    target.loadMoreBtn = null;
  }
}
