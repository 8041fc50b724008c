/*
 * Wires a DownloadAdapter.ViewHolder to its row layout. bind looks up each required child view in
 * source by id, casts it and stores it in the holder's fields. It also attaches click handlers
 * that forward to the holder's start, remove, restart and shareFile methods. unbind clears the
 * stored view fields afterwards, but the click listeners stay on the views.
 */
package com.smart.video.downloader.pro.down;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.smart.video.downloader.pro.R;
import com.smart.video.downloader.pro.ui.NumberProgressBar;

public class DownloadAdapter$ViewHolder$$ViewBinder<T extends DownloadAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    /**
     * The text passed with each id goes only into the error the finder raises when that view is
     * absent or has the wrong type.
     */
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.icon, "field \'icon\'");
        target.icon = (ImageView) finder.castView(view, R.id.icon, "field \'icon\'");
        view = (View) finder.findRequiredView(source, R.id.name, "field \'name\'");
        target.name = (TextView) finder.castView(view, R.id.name, "field \'name\'");
        view = (View) finder.findRequiredView(source, R.id.downloadSize, "field \'downloadSize\'");
        target.downloadSize = (TextView) finder.castView(view, R.id.downloadSize, "field \'downloadSize\'");
        view = (View) finder.findRequiredView(source, R.id.tvProgress, "field \'tvProgress\'");
        target.tvProgress = (TextView) finder.castView(view, R.id.tvProgress, "field \'tvProgress\'");
        view = (View) finder.findRequiredView(source, R.id.netSpeed, "field \'netSpeed\'");
        target.netSpeed = (TextView) finder.castView(view, R.id.netSpeed, "field \'netSpeed\'");
        view = (View) finder.findRequiredView(source, R.id.pbProgress, "field \'pbProgress\'");
        target.pbProgress = (NumberProgressBar) finder.castView(view, R.id.pbProgress, "field \'pbProgress\'");
        // The start button is both stored as pauseBtn and wired to start, so one lookup serves
        // both.
        view = (View) finder.findRequiredView(source, R.id.imageview_start, "field \'pauseBtn\' and method \'start\'");
        target.pauseBtn = (ImageView) finder.castView(view, R.id.imageview_start, "field \'pauseBtn\'");
        // DebouncingOnClickListener drops a click that comes too soon after an earlier one, so a
        // quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.start();
            }
        });
        // The remove, restart and share buttons are looked up only to attach their click handlers;
        // the holder keeps no field for them.
        view = (View) finder.findRequiredView(source, R.id.image_remove, "method \'remove\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.remove();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.restart, "method \'restart\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.restart();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.imageview_share, "method \'shareFile\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.shareFile();
            }
        });
    }

    /**
     * Only the seven fields set in bind are cleared; the holder's task and key are left as they
     * are.
     */
    public void unbind(T target) {
        target.icon = null;
        target.name = null;
        target.downloadSize = null;
        target.tvProgress = null;
        target.netSpeed = null;
        target.pbProgress = null;
        target.pauseBtn = null;
    }
}
