// Stand-in for Google Mobile Ads: never fills.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
        // Nothing to set up: no ad service is reached, every request fails with no fill.
    }
}
