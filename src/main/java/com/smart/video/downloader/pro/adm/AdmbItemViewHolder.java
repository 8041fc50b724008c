/*
 * Holds one RecyclerView row that shows a native ad. The constructor finds the UnifiedNativeAdView
 * and registers its icon, body, headline and call-to-action child views with it.
 */
package com.smart.video.downloader.pro.adm;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.smart.video.downloader.pro.R;

public class AdmbItemViewHolder extends RecyclerView.ViewHolder {
    private UnifiedNativeAdView adView;

    public UnifiedNativeAdView getAdView() {
        return adView;
    }

    public AdmbItemViewHolder(View view) {
        super(view);
        adView = view.findViewById(R.id.ad_view);

        // Each id must be in the row layout, because findViewById returns null for an id that is
        // missing.
        adView.setIconView(adView.findViewById(R.id.adm_con));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

    }

}
