// Stand-in for the Google Mobile Ads SDK (not served): ads never fill; every load ends in onAdFailedToLoad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
