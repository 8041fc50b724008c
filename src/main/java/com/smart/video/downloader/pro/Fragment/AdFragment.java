/*
 * Loads a Google native ad for a given ad unit and shows it in a frame inside the fragment's view.
 * loadNativeAd builds an AdLoader whose loaded callback passes the ad to showAd. showAd inflates
 * the given layout as a UnifiedNativeAdView, fills it through populateAdView and adds it to the
 * target frame. rootView is captured in onViewCreated, so a load must be started after the view
 * exists; otherwise the frame lookup in showAd throws and is only logged.
 */
package com.smart.video.downloader.pro.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.smart.video.downloader.pro.R;
import com.smart.video.downloader.pro.model.AdConfig;
import com.smart.video.downloader.pro.utils.Logger;

public class AdFragment extends Fragment {

    /**
     * Set by onViewCreated; showAd looks up the ad frame in it.
     */
    View rootView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView=view;
    }

    /**
     * target is the id of a FrameLayout inside rootView, and layoutID is a layout whose root is a
     * UnifiedNativeAdView with the ids populateAdView looks for; both are passed through to the
     * loaded callback.
     */
    public void loadNativeAd(final int target, final int layoutID, String adID) {
        try {
            // Any exception while building or requesting the ad is caught and dropped by the empty
            // catch below, so a failed setup shows nothing and logs nothing.
            AdLoader.Builder builder = new AdLoader.Builder(getActivity(), adID);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                    showAd(nativeAd, target, layoutID);
                }
            });

            // Video assets start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);
            // Failures are only logged, and clicks raise the shared click count kept in AdConfig.
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Logger.log("admob", "load native ad Failed: " + errorCode);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdConfig.incrementAdClickCount();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            }).build().loadAd(new AdRequest.Builder().addTestDevice("").build());
        } catch (Throwable e) {
        }
    }

    public void showAd(UnifiedNativeAd ad, int adTarget, int layoutID) {
        // A null ad is ignored.
        if (ad != null) {
            try {
                FrameLayout adFrame = rootView.findViewById(adTarget);
                // The frame is made visible before the ad view is added; the catch logs any
                // failure, such as a missing frame id or a layout root that is not a
                // UnifiedNativeAdView.
                adFrame.setVisibility(View.VISIBLE);
                // Inflated without a parent so it can be added to the frame next; each call adds
                // another view, so repeated loads stack ads in the same frame.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(layoutID, null);
                populateAdView(ad, adView);
                adFrame.addView(adView);
            } catch (Throwable e) {
                Logger.log(e);
            }
        }
    }


    /**
     * Binds each ad asset to the view with the matching id, then registers the ad. Media and icon
     * views are optional. Headline, body and call-to-action views are needed, because the later
     * casts and visibility calls on a missing view throw, and the empty catch then ends the
     * binding before setNativeAd runs.
     */
    public void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        try {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            if (mediaView != null) {
                adView.setMediaView(mediaView);
            }

            if (adView.findViewById(R.id.adm_con) != null)
                adView.setIconView(adView.findViewById(R.id.adm_con));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

            // A missing call to action hides the button with INVISIBLE, so it keeps its space in
            // the layout; a missing icon below uses GONE instead.
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            if (nativeAd.getIcon() == null) {
                if (adView.getIconView() != null) {
                    adView.getIconView().setVisibility(View.GONE);
                }
            } else {
                if (adView.getIconView() != null) {
                    ((ImageView) adView.getIconView()).setImageDrawable(
                            nativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
            }

            // With no headline, the headline view keeps whatever text the layout gave it.
            if (nativeAd.getHeadline() != null)
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                adView.getBodyView().setVisibility(View.VISIBLE);
            }

            // Registered last, after every asset view is set and filled.
            adView.setNativeAd(nativeAd);
        } catch (Throwable e) {

        }
    }


}
