package com.dradevo.iplphoto.suit.pagerlib;

/**
 * Told when a background has been put in PagerSelection.selectedBitmap.
 */
public interface BackgroundCallback {
    /**
     * Called from the grid's click handler on the main thread, after selectedBitmap has been
     * replaced.
     */
    void showDefaultBackground();
}
