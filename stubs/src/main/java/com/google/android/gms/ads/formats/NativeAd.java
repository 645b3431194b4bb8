// Stand-in for Google Mobile Ads: never fills.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** A served native ad. None is ever served. */
public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
