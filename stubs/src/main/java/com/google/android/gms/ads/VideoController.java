// Stand-in for Google Mobile Ads: never fills.
package com.google.android.gms.ads;

/** The video of a native ad; with no ad served it never plays. */
public class VideoController {

    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
