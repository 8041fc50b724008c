/*
 * Binds views from the AgentWebFragment layout into the fragment's fields and attaches its click
 * handlers, in the form ButterKnife's view binder uses. bind looks up each required view by id in
 * source and casts it to the field's type. Where a view is tied to a method, bind attaches a
 * DebouncingOnClickListener that forwards the click to downloadClick or logoClick. unbind sets the
 * bound fields back to null, so the fragment may touch them only between bind and unbind.
 */
package com.smart.video.downloader.pro.Fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.smart.video.downloader.pro.R;

/**
 * The type bound lets this binder serve AgentWebFragment or a subclass. It writes the
 * package-visible fields directly, so it must stay in the fragment's package.
 */
public class AgentWebFragment$$ViewBinder<T extends AgentWebFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails when an id is missing from source. The quoted text names the field or
     * method, for the failure message.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.webview_frame, "field 'webFrame'");
        target.webFrame = (FrameLayout) finder.castView(view, R.id.webview_frame, "field 'webFrame'");

        view = (View) finder.findRequiredView(source, R.id.web_layout, "field 'webLayout'");
        target.webLayout = (RelativeLayout) finder.castView(view, R.id.web_layout, "field 'webLayout'");

        // One view can back both a field and a handler: the cast result fills downImageView, and
        // the listener is attached to the same view.
        view = (View) finder.findRequiredView(source, R.id.imageview_download, "field 'downImageView' and method 'downloadClick'");
        target.downImageView = (ImageView) finder.castView(view, R.id.imageview_download, "field 'downImageView'");
        // The debouncing listener ignores a click that follows another too closely, so a fast
        // double tap runs downloadClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.downloadClick(p0);
            }
        });

        // text_demo shares logoClick with the five site layouts below, and logoClick tells them
        // apart by view id.
        view = (View) finder.findRequiredView(source, R.id.text_demo, "field 'demoTextView' and method 'logoClick'");
        target.demoTextView = (TextView) finder.castView(view, R.id.text_demo, "field 'demoTextView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.logoClick(p0);
            }
        });

        // helpView is declared as a plain View, so it is assigned without a cast.
        view = (View) finder.findRequiredView(source, R.id.text_help, "field 'helpView'");
        target.helpView = view;

        // These five layouts have no field, so only their click listeners are attached.
        view = (View) finder.findRequiredView(source, R.id.layout_google, "method 'logoClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.logoClick(p0);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.layout_inst, "method 'logoClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.logoClick(p0);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.layout_facebook, "method 'logoClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.logoClick(p0);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.layout_da, "method 'logoClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.logoClick(p0);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.layout_vm, "method 'logoClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.logoClick(p0);
            }
        });
    }

    /**
     * Only the five fields are nulled. Listeners attached in bind stay on their views.
     */
    @Override public void unbind(T target) {
        target.webFrame = null;
        target.webLayout = null;
        target.downImageView = null;
        target.demoTextView = null;
        target.helpView = null;
    }
}
