/*
 * Wires up one ParseUrlAdapter row by finding its four views by id and casting them into the
 * holder's fields. Clicks on the download area are routed to the holder's startDown. bind runs
 * from the holder's constructor through ButterKnife.bind, and unbind clears the view fields again.
 */
package com.smart.video.downloader.pro.down;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.smart.video.downloader.pro.R;

public class ParseUrlAdapter$ViewHolder$$ViewBinder<T extends ParseUrlAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails at bind time if the layout lacks the id, so a renamed view shows
        // up at once rather than as a null later.
        target.neImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.imageview_ne, "field 'neImageView'"), R.id.imageview_ne, "field 'neImageView'");
        target.mQuality = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.down_quality, "field 'mQuality'"), R.id.down_quality, "field 'mQuality'");
        target.mFormat = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.down_format, "field 'mFormat'"), R.id.down_format, "field 'mFormat'");
        target.starImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.imageview_star, "field 'starImage'"), R.id.imageview_star, "field 'starImage'");
        ((View) finder.findRequiredView(source, R.id.down_click, "method 'startDown'")).setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view) {
                target.startDown();
            }
        });
    }

    /**
     * Only the view fields are cleared, and the click listener set in bind stays on the view.
     */
    public void unbind(T target) {
        target.neImageView = null;
        target.mQuality = null;
        target.mFormat = null;
        target.starImage = null;
    }
}
