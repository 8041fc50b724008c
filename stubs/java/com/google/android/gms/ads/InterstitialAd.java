// Stand-in for the Google Mobile Ads SDK (not served): ads never fill; every load ends in onAdFailedToLoad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.failLater(listener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
