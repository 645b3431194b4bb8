// Stand-in for Google Mobile Ads: never fills.
package com.google.android.gms.ads;

/** Ad events; an app overrides the ones it handles. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
