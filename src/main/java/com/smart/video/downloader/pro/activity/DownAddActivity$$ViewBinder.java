/*
 * Binds DownAddActivity's views for ButterKnife. bind finds the toolbar and the two text fields by
 * id, casts them into the activity's fields, and sets a debounced click listener on the start
 * button that calls download. unbind clears the three fields.
 */
package com.smart.video.downloader.pro.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.smart.video.downloader.pro.R;

public class DownAddActivity$$ViewBinder<T extends DownAddActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing; the string names the field in the error
    // message.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.edittext_url, "field 'editUrl'");
    target.editUrl = finder.castView(view, R.id.edittext_url, "field 'editUrl'");
    view = finder.findRequiredView(source, R.id.edittext_name, "field 'editName'");
    target.editName = finder.castView(view, R.id.edittext_name, "field 'editName'");
    // The button is not stored in a field; only its click handler is set, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.button_start, "method 'download'");
    ((View) view ).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          target.download(clicked);
        }
      });
  }

  @Override public void unbind(T target) {
    // The button listener set in bind stays in place.
    target.toolbar = null;
    target.editUrl = null;
    target.editName = null;
  }
}
